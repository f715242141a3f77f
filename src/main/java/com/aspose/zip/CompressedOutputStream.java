/*
 * Bytes written here are handed to a ModelEncoder, which writes its output to the target stream.
 * The first write, or a flush with no earlier write, first emits a header holding windowBits, the
 * block size in MiB and blockIndex. flush signals the end of input with an empty segment and a
 * true flag. close flushes, then closes the target unless leaveOpen is set.
 */
package com.aspose.zip;

/**
 * Write-only stream that encodes the written data into the wrapped stream.
 */
class CompressedOutputStream extends com.aspose.zip.private_.io.Stream
{
    private com.aspose.zip.private_.io.Stream target;

    public CompressedOutputStream(com.aspose.zip.private_.io.Stream target,
                                  boolean leaveOpen,
                                  int windowBits,
                                  int blockSize)
    {
        this.target = target;
        this.leaveOpen = leaveOpen;
        this.headerPending = true;
        this.windowBits = windowBits;
        // blockSize arrives in MiB and is kept in bytes, so 25 becomes 26214400. The header's
        // 8-bit field holds 1 to 256 MiB.
        this.blockSize = blockSize * 1024 * 1024;
        this.blockIndex = 0;
        // The allocator is sized by the byte count and handed to the encoder with the same
        // windowBits and blockIndex that the header records.
        MemoryAllocator window = new MemoryAllocator(this.blockSize);
        encoder = new ModelEncoder(window, this.windowBits, this.blockIndex);
    }

    private int blockSize;

    private int blockIndex = 0;

    private boolean headerPending;
    private boolean leaveOpen;

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        // The header packs windowBits - 1 in bits 0-3, MiB - 1 in bits 4-11 and the low 4 bits of
        // blockIndex in bits 12-15. For example, windowBits 6, 25 MiB and index 0 give 0x185. It
        // is written once, on the first write, or by flush when nothing was written before.
        if (headerPending)
        {
            // the parameter header precedes the first encoded data
            byte[] header = com.aspose.zip.private_.util.ByteConverter.toBytes(
                            (windowBits - 1)
                            + (((blockSize >> 20) - 1) << 4)
                            + (((blockIndex & 0xFFFF) & 0xFFFF) << 12)
                            & 0xFFFF);
            target.write(header, 0, header.length);
            headerPending = false;
        }
        // Every write, even of zero bytes, reaches the encoder with the final flag false.
        encoder.encode(target,
                  new com.aspose.zip.private_.io.ByteSegment(buffer, offset, count),
                  false);
    }

    @Override
    public void flush()
    {
        if (headerPending)
        {
            // A zero-length write emits the header, so the target never gets encoded data without
            // it.
            write(new byte[0], 0, 0);
        }
        // The empty segment with true marks the end of input for the encoder.
        encoder.encode(target, new com.aspose.zip.private_.io.ByteSegment(), true);
    }

    @Override
    public void setLength(long value)
    {
        // Apart from write, flush and close, every stream operation either throws or reports
        // false.
        throw new com.aspose.zip.exceptions.NotSupportedException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        throw new com.aspose.zip.exceptions.NotSupportedException();
    }

    @Override
    public long seek(long value, int mode)
    {
        throw new com.aspose.zip.exceptions.NotSupportedException();
    }

    @Override
    public boolean canRead()
    {
        return false;
    }

    @Override
    public boolean canSeek()
    {
        return false;
    }

    @Override
    public long getLength()
    {
        throw new com.aspose.zip.exceptions.NotSupportedException();
    }

    @Override
    public void setPosition(long value)
    {
        throw new com.aspose.zip.exceptions.NotSupportedException();
    }

    @Override
    public boolean canWrite()
    {
        return true;
    }

    @Override
    public long getPosition()
    {
        throw new com.aspose.zip.exceptions.NotSupportedException();
    }

    private int windowBits;

    private ModelEncoder encoder;

    @Override
    public void close()
    {
        // Flushing first lets the final encode reach the target before the target may be closed.
        flush();
        if (!leaveOpen)
        {
            target.close();
        }
        super.close();
    }
}
