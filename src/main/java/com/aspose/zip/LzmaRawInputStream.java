/*
 * Decompresses a raw LZMA payload, with no header in the data, as a forward-only readable stream.
 * The caller supplies the properties bytes and the total uncompressed size; read decodes into a
 * reusable memory buffer on demand and copies from it, sizing each block to min(remaining, count).
 * Closing closes the wrapped stream unless leaveOpen is set.
 */
package com.aspose.zip;

import com.aspose.zip.exceptions.ArgumentException;
import com.aspose.zip.exceptions.NotSupportedException;

class LzmaRawInputStream extends com.aspose.zip.private_.io.Stream {
    private com.aspose.zip.private_.io.Stream input;
    private boolean leaveOpen;
    private LzmaDecoder lzmaDecoder;
    /**
     * Lets only the first decode call tell the decoder it starts a new stream.
     */
    private boolean initialized;
    private com.aspose.zip.private_.io.MemoryStream buffer;
    private long remaining;

    public LzmaRawInputStream(com.aspose.zip.private_.io.Stream input, boolean leaveOpen, byte[] props, long unpackSize) {
        super();
        if (!input.canRead()) {
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}));
        }

        this.input = input;
        this.leaveOpen = leaveOpen;
        this.remaining = unpackSize;
        this.initialized = false;
        this.buffer = new com.aspose.zip.private_.io.MemoryStream();
        this.lzmaDecoder = new LzmaDecoder();
        this.lzmaDecoder.setDecoderProperties(props);
    }

    @Override
    public void flush() {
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
    public void write(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int res1 = 0;
        boolean finished = false;
        int res = 0;

        // The buffer starts empty, so a first read enters this loop with nothing to copy and
        // decodes its first block. Each round drains the buffer into the caller's array and
        // decodes the next block; the loop ends once remaining reaches 0.
        while (count > (res1 = (int) (this.buffer.getLength() - this.buffer.getPosition())) && !finished) {
            byte[] codeBuf = new byte[res1];
            int read;
            for (int count1 = 0; (read = this.buffer.read(codeBuf, count1, res1 - count1)) > 0; count1 += read) {
            }
            com.aspose.zip.private_.system.Array.copy(codeBuf, 0, buffer, offset, res1);

            offset += res1;
            count -= res1;
            res += res1;
            this.remaining -= res1;
            finished = remaining == 0 || decodeBlock(com.aspose.zip.private_.system.MathUtils.min(remaining, count));
        }

        // The rest of the request comes from the buffer and is counted as delivered in full.
        if (!finished) {
            int read;
            for (int count1 = 0; (read = this.buffer.read(buffer, offset + count1, count - count1)) > 0; count1 += read) {
            }

            res += count;
            this.remaining -= count;
        }

        return res;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public long getLength() {
        throw new NotSupportedException();
    }

    @Override
    public long getPosition() {
        throw new NotSupportedException();
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException();
    }

    @Override
    public void close() {
        if (!this.leaveOpen) {
            this.input.close();
        }
        super.close();
    }


    /**
     * Returns true only for a negative size, which arises only when remaining has dropped below
     * zero; otherwise it decodes into the rewound buffer and returns false.
     */
    private boolean decodeBlock(long unpackSize) {
        if (unpackSize > -1L) {
            buffer.seek(0, 0);
            // The length is set up front, then trimmed to what the decoder wrote; a size of 0
            // reaches the decoder as -1.
            buffer.setLength(unpackSize);

            this.lzmaDecoder.code(input, buffer, 0, unpackSize == 0 ? -1 : unpackSize, null, !this.initialized);
            this.initialized = true;

            if (buffer.getPosition() < buffer.getLength()) {
                buffer.setLength(buffer.getPosition());
            }
            buffer.seek(0, 0);
            return false;
        }

        return true;
    }
}
