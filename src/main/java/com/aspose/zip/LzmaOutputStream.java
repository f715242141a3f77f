/*
 * Compresses written bytes with LZMA as a forward-only writable stream. Writes collect in a
 * reusable memory buffer of bufferSize bytes; each time it fills, its contents are encoded to the
 * output, and flush or close encodes what is left. Each block can be preceded by coder properties
 * (mode 1 before the first block, mode 2 before every block, other modes never) and, with
 * writeSize, by its 8-byte size. In direct mode a stream header is written at construction and
 * blocks go through encodeDirect.
 */
package com.aspose.zip;

import com.aspose.zip.exceptions.ArgumentException;
import com.aspose.zip.exceptions.NotSupportedException;

class LzmaOutputStream extends com.aspose.zip.private_.io.Stream {
    private com.aspose.zip.private_.io.Stream out;
    private boolean leaveOpen;
    private EncoderLzma encoder;
    private int bufferSize;
    private boolean writeSize;
    private boolean propsWritten;
    private int mode = 0;
    private com.aspose.zip.private_.io.MemoryStream buffer;
    private boolean directMode;

    public LzmaOutputStream(com.aspose.zip.private_.io.Stream outputStream, boolean leaveOpen, int bufferSize, boolean writeSize, int mode, boolean directMode) {
        super();
        if (!outputStream.canWrite()) {
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}));
        }

        this.out = outputStream;
        this.leaveOpen = leaveOpen;
        this.bufferSize = bufferSize;
        this.writeSize = writeSize;
        this.buffer = new com.aspose.zip.private_.io.MemoryStream(this.bufferSize);
        this.propsWritten = false;
        this.mode = mode;
        this.directMode = directMode;
        this.encoder = new EncoderLzma();
        this.encoder.setCoderProperties(new int[0], new Object[]{
                this.bufferSize, 2,
                3, 0,
                2, 256,
                EncodedStrings.decode(new byte[]{}), true
        });
        this.encoder.setStreams(null, outputStream, -1, -1);
        if (this.directMode) {
            new LzmaStreamHeader().write(this.out);
        }
    }

    @Override
    public void flush() {
        // Encodes even an empty buffer, so each flush may still write properties and an 8-byte
        // size in the modes that emit them.
        this.encodeBuffer(true);
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException();
    }

    @Override
    public void setLength(long value) {
        throw new NotSupportedException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Uses >=, so a buffer that becomes exactly full is encoded at once; e.g. bufferSize 10
        // with 4 buffered and 15 written tops up 6, encodes, and keeps the other 9 buffered.
        while (this.buffer.getPosition() + count >= this.bufferSize) {
            int toWrite = this.bufferSize - (int) this.buffer.getPosition();
            this.buffer.write(buffer, offset, toWrite);
            offset += toWrite;
            count -= toWrite;
            this.encodeBuffer(false);
        }

        this.buffer.write(buffer, offset, count);
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        throw new NotSupportedException();
    }

    @Override
    public void close() {
        // Flushes before the target is closed, and closes it only without leaveOpen.
        this.flush();
        if (!leaveOpen) {
            this.out.close();
        }
        super.close();
    }

    @Override
    public long getPosition() {
        throw new NotSupportedException();
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException();
    }

    private void encodeBuffer(boolean finishStream) {
        if (mode == 1) {
            if (!propsWritten) {
                encoder.writeCoderProperties(this.out);
                propsWritten = true;
            }
        } else if (mode == 2) {
            encoder.writeCoderProperties(this.out);
        }
        // The block length is the write position, not the stream length, which can still cover
        // bytes from an earlier, larger block.
        long size = this.buffer.getPosition();
        if (writeSize) {
            this.out.write(com.aspose.zip.private_.system.BitConverter.getBytes(size), 0, 8);
        }

        // Cuts those stale bytes off so the encoder reads only this block.
        if (this.buffer.getLength() != this.buffer.getPosition()) {
            this.buffer.setLength(this.buffer.getPosition());
        }

        this.buffer.seek(0, 0);

        if (directMode) {
            encoder.encodeDirect(this.buffer, finishStream);
        } else {
            encoder.code(this.buffer, this.out, size, -1, null);
        }

        // Rewinds so the next writes overwrite the buffer from the start.
        this.buffer.seek(0, 0);
    }
}
