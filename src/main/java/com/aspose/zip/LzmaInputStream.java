/*
 * Decompresses LZMA data from a wrapped stream as a forward-only readable stream. Blocks are
 * decoded into an in-memory buffer, and read copies from it, decoding the next block whenever the
 * caller wants more than is buffered. A header is 5 property bytes, optionally followed by an
 * 8-byte little-endian uncompressed size. With an archive entry the total size comes from the
 * entry and only the first block reads a header; without one every block starts with its own.
 */
package com.aspose.zip;

import com.aspose.zip.exceptions.ArgumentException;
import com.aspose.zip.exceptions.EndOfStreamException;
import com.aspose.zip.exceptions.NotSupportedException;

class LzmaInputStream extends com.aspose.zip.private_.io.Stream {
    private com.aspose.zip.private_.io.Stream input;
    private boolean leaveOpen;
    private boolean readSize;
    private ArchiveEntry entry;
    private LzmaDecoder lzmaDecoder;
    private boolean headerRead;
    private com.aspose.zip.private_.io.MemoryStream buffer;
    private long remaining;
    private byte[] props;
    private boolean hasEndMarker;

    public LzmaInputStream(com.aspose.zip.private_.io.Stream input, boolean leaveOpen, boolean readSize) {
        this(input, leaveOpen, readSize, false, null);
    }

    public LzmaInputStream(com.aspose.zip.private_.io.Stream input, boolean leaveOpen, boolean readSize, boolean directMode, ArchiveEntry entry) {
        super();
        if (!input.canRead()) {
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}));
        }

        this.input = input;
        this.leaveOpen = leaveOpen;
        this.readSize = readSize;
        this.entry = entry;
        if (this.entry != null) {
            // remaining counts uncompressed bytes still to deliver; without an entry it starts at
            // 0.
            this.remaining = this.entry.getUncompressedSize();
            this.hasEndMarker = (this.entry.getFlags() & 0xFFFF & 2) > 0;
        }
        this.headerRead = false;

        // In direct mode a stream header precedes the data and is consumed here, before any block.
        if (directMode) {
            LzmaStreamHeader.read(this.input);
        }

        lzmaDecoder = new LzmaDecoder();
    }

    public LzmaInputStream(com.aspose.zip.private_.io.Stream input, boolean leaveOpen) {
        this(input, leaveOpen, true);
    }

    @Override
    public void flush() {
        // not applicable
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
        // The first read decodes the first block, sized to the request but not past remaining.
        if (!headerRead) {
            decodeBlock(com.aspose.zip.private_.system.MathUtils.min(remaining, count));
            headerRead = true;
        }

        if (this.buffer == null) {
            // the input held no header, so there is nothing to read
            return 0;
        }

        int res1 = 0;
        boolean finished = false;
        int res = 0;

        // While the buffer holds less than requested, everything buffered is handed over and
        // another block of min(remaining, count) is decoded; e.g. 100 wanted with 40 buffered
        // copies 40 and decodes for the other 60. The loop ends when remaining reaches 0 or
        // decodeBlock finds no further header.
        while (count > (res1 = (int) (this.buffer.getLength() - this.buffer.getPosition())) && !finished) {
            byte[] codeBuf = new byte[res1];
            int read;
            // Reads repeatedly because a single MemoryStream read may return fewer bytes than
            // asked.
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
        if (!leaveOpen) {
            this.input.close();
        }
        super.close();
    }

    /**
     * Returns true when the input ends where a header should start, false after a block was
     * decoded into a fresh buffer.
     */
    private boolean decodeBlock(long packSize) {
        long unpackSize = 0;
        if (!headerRead || entry == null) {
            long[] unpackSizeTmp = new long[1];
            unpackSizeTmp[0] = unpackSize;

            props = readHeader(unpackSizeTmp);

            unpackSize = unpackSizeTmp[0];
        }

        // With an entry and no size from a header, the requested amount becomes the block size.
        if (unpackSize == 0 && entry != null) {
            unpackSize = packSize;
        }

        if (unpackSize > -1L) {
            buffer = new com.aspose.zip.private_.io.MemoryStream();

            if (!headerRead || entry == null) {
                lzmaDecoder.setDecoderProperties(props);
            }

            // A size of 0 is passed as -1; the last argument is true exactly when a header was
            // read in this call.
            lzmaDecoder.code(input, buffer, 0, unpackSize == 0 ? -1 : unpackSize, null, !headerRead || entry == null);

            // Trims the buffer to what the decoder wrote and rewinds it for reading.
            if (buffer.getPosition() < buffer.getLength()) {
                buffer.setLength(buffer.getPosition());
            }

            buffer.seek(0, 0);

            return false;
        }

        return true;
    }

    /**
     * Zero bytes read is a clean end, signalled by size -1 and null props; a partial header throws
     * EndOfStreamException. Example: size bytes 00 10 00 00 00 00 00 00 give 4096. Without
     * readSize the size is 0, left for decodeBlock to fill in.
     */
    private byte[] readHeader(long[] unpackSize) {
        byte[] props = new byte[5];
        int n = input.read(props, 0, 5);
        if (n == 0) {
            unpackSize[0] = -1;
            return null;
        }

        if (n != 5) {
            throw new EndOfStreamException();
        }

        if (readSize) {
            long size = 0;

            for (int i = 0; i < 8; i++) {
                int b = input.readByte();
                if (b < 0) {
                    throw new EndOfStreamException();
                }

                size |= (long) ((byte) b & 0xFF) << (i << 3);
            }
            unpackSize[0] = size;
        } else {
            unpackSize[0] = 0;
        }

        return props;
    }
}
