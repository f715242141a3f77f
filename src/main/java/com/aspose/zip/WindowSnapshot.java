package com.aspose.zip;

/**
 * The input of a DeflateWindow not yet consumed: count bytes of buffer from offset.
 */
class WindowSnapshot {
    private byte[] buffer;
    private int offset;
    private int count;

    public final byte[] getBuffer() {
        return buffer;
    }

    public final void setBuffer(byte[] value) {
        buffer = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
