package com.aspose.zip;

/**
 * A record at position in a byte array. The constructor sets the fields directly, so a
 * subclass's setPosition is not called before the subclass is built.
 */
abstract class BufferRecord {
    byte[] data;
    int position;

    BufferRecord(byte[] data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        position = value;
    }
}
