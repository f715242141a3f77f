/*
 * An in-memory stream: data holds the bytes, length counts the valid ones and position is where
 * the next read or write starts. A write past the end grows the stream through setLength, which
 * zeroes any gap and enlarges the array to at least double its size, so a run of appends copies
 * the array only a few times. Reads stop at length and return 0 there.
 */
package com.aspose.zip.private_.io;

import java.util.Arrays;

/**
 * A growable stream over a byte array. Its length starts at 0 whatever the capacity.
 */
public class MemoryStream extends Stream {
    private byte[] data;
    private int length;
    private int position;

    public MemoryStream() {
        this(0);
    }

    public MemoryStream(int capacity) {
        data = new byte[capacity];
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // n is clamped at 0 because seek or setPosition can put position past length; e.g. length
        // 5, position 8 and count 4 give n = 0 and no copy.
        int n = Math.max(0, Math.min(count, length - position));
        System.arraycopy(data, position, buffer, offset, n);
        position += n;
        return n;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (position + count > length) {
            setLength(position + count);
        }
        System.arraycopy(buffer, offset, data, position, count);
        position += count;
    }

    @Override
    public void flush() {
    }

    @Override
    public long seek(long offset, int origin) {
        position = (int) (offset + (origin == 0 ? 0 : origin == 1 ? position : length));
        return position;
    }

    /**
     * Grows the stream with zeros or cuts it; the position stays within the new length.
     */
    @Override
    public void setLength(long value) {
        if (value > length) {
            // Bytes past length may still hold data from before a cut, so they are zeroed before
            // they become part of the stream again; a new array from Arrays.copyOf is zero
            // already.
            Arrays.fill(data, length, (int) Math.min(value, data.length), (byte) 0);
            if (value > data.length) {
                data = Arrays.copyOf(data, (int) Math.max(value, 2L * data.length));
            }
        }
        length = (int) value;
        position = Math.min(position, length);
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long value) {
        position = (int) value;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }
}
