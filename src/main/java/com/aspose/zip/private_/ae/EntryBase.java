package com.aspose.zip.private_.ae;

/**
 * The same value-like base, for entries whose copy is named duplicate.
 */
public abstract class EntryBase extends com.aspose.zip.private_.common.EntryBase {
    public abstract Object duplicate();

    @Override
    public Object copyObject() {
        return duplicate();
    }
}
