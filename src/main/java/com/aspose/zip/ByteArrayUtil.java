package com.aspose.zip;

/**
 * Little-endian reads and writes of bytes, shorts and ints at an index of a byte array.
 */
class ByteArrayUtil {
    static byte getByte(byte[] data, int index) {
        return data[index];
    }

    static short readShort(byte[] data, int index) {
        return (short) ((data[index] & 0xFF) | (data[index + 1] << 8));
    }

    static void writeShort(byte[] data, int index, short value) {
        data[index] = (byte) value;
        data[index + 1] = (byte) (value >> 8);
    }

    static int readInt(byte[] data, int index) {
        return (data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8 | (data[index + 2] & 0xFF) << 16 | data[index + 3] << 24;
    }

    static void writeInt(byte[] data, int index, int value) {
        writeShort(data, index, (short) value);
        writeShort(data, index + 2, (short) (value >> 16));
    }
}
