package com.aspose.zip.private_.lang;

/**
 * A value type: Clone gives an equal copy, CloneTo copies this into another instance.
 */
public abstract class Struct {
    public abstract Object Clone();

    public abstract void CloneTo(Object target);
}
