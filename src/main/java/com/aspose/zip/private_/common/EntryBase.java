package com.aspose.zip.private_.common;

/**
 * A value-like object that can copy itself.
 */
public abstract class EntryBase {
    public abstract Object copyObject();
}
