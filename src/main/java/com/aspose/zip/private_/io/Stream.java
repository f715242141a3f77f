package com.aspose.zip.private_.io;

/**
 * A stream as in .NET: read returns 0 at the end, seek takes origin 0 (begin), 1 (current) or
 * 2 (end), and close disposes.
 */
public abstract class Stream {
    protected Stream() {
    }

    public abstract int read(byte[] buffer, int offset, int count);

    public abstract void write(byte[] buffer, int offset, int count);

    public abstract void flush();

    public abstract long seek(long offset, int origin);

    public abstract void setLength(long value);

    public abstract long getLength();

    public abstract long getPosition();

    public abstract void setPosition(long value);

    public abstract boolean canRead();

    public abstract boolean canSeek();

    public abstract boolean canWrite();

    public void close() {
        dispose(true);
    }

    protected void dispose(boolean disposing) {
    }
}
