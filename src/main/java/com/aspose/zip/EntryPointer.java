/*
 * Points at a 6-byte entry inside a shared byte array. Bytes 0 and 1 are single values, and bytes
 * 2-5 hold a little-endian unsigned 32-bit offset, read and written as a BytePointer into the same
 * array. Offsets are kept as unsigned 32-bit values, so arithmetic wraps modulo 2^32. Entries sit
 * back to back in a block. The static helpers step a pointer by whole entries, swap two entries or
 * copy one over another, and BytePointer.updateTree and encodeBlock use them to walk, repack and
 * rescale a node's entries.
 */
package com.aspose.zip;

final class EntryPointer extends com.aspose.zip.private_.lang.Struct
{
    /**
     * Unsigned 32-bit byte offset of the entry; the masks on each access keep it in that range.
     */
    private long offset;

    public final long getOffset()
    {
        return offset;
    }

    private void setOffset(long value)
    {
        offset = value;
    }

    private byte[] buffer;

    public final byte[] getBuffer()
    {
        return buffer;
    }

    private void setBuffer(byte[] value)
    {
        buffer = value;
    }

    public EntryPointer(long offset, byte[] buffer)
    {
        setOffset(offset);
        setBuffer(buffer);
    }

    public final byte readByte()
    {
        return getBuffer()[(int) (getOffset() & 0xFFFFFFFFL)];
    }

    public final void writeByte(byte value)
    {
        getBuffer()[(int) (getOffset() & 0xFFFFFFFFL)] = value;
    }

    public final byte readNextByte()
    {
        return getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL)];
    }

    public final void writeNextByte(byte value)
    {
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL)] = value;
    }

    public final BytePointer readPointer()
    {
        // The four pointer bytes are joined low byte first, so 0x10, 0x00, 0x00, 0x00 gives offset
        // 16 in the same buffer.
        return new BytePointer(((((((getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)] & 0xFF) | (((long) (getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)] & 0xFF)) << 8) & 0xFFFFFFFFL) & 0xFFFFFFFFL) | (((long) (getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL)] & 0xFF)) << 16) & 0xFFFFFFFFL) & 0xFFFFFFFFL) | (((long) (getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 5 & 0xFFFFFFFFL)] & 0xFF)) << 24) & 0xFFFFFFFFL) & 0xFFFFFFFFL,
                getBuffer());
    }

    /**
     * Writes the low 32 bits of the node pointer's offset, low byte first; an empty BytePointer
     * writes zeros.
     */
    public final void writePointer(BytePointer value)
    {
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)] = (byte) (value.getOffset());
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 8);
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 16);
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 5 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 24);
    }

    /**
     * Entry i positions further on; each entry takes 6 bytes.
     */
    public final EntryPointer entryAt(int i)
    {
        // Steps in whole entries, so i = 3 from offset 100 gives 118.
        return new EntryPointer((getOffset() & 0xFFFFFFFFL) + i * 6 & 0xFFFFFFFFL, getBuffer());
    }

    public final byte readByteAt6()
    {
        // Byte 6 is byte 0 of the next entry in the block.
        return getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 6 & 0xFFFFFFFFL)];
    }

    public final boolean isAtStart()
    {
        return (getOffset() & 0xFFFFFFFFL) == 0;
    }

    public static EntryPointer fromSource(RawPointer source)
    {
        return new EntryPointer((source.getOffset() & 0xFFFFFFFFL), source.getBuffer());
    }

    //--- Static Methods ---------

    /**
     * Moves the given pointer forward by shift entries and returns a copy of it.
     */
    public static EntryPointer advanceBy(EntryPointer entry, int shift)
    {
        // The argument itself moves as well as the returned copy, so callers that must keep their
        // position pass duplicate(), as updateTree does.
        entry.setOffset((entry.getOffset() & 0xFFFFFFFFL) + shift * 6 & 0xFFFFFFFFL);
        return entry.duplicate();
    }

    /**
     * Moves the given pointer forward by one entry and returns a copy of it.
     */
    public static EntryPointer advance(EntryPointer entry)
    {
        entry.setOffset(((entry.getOffset() & 0xFFFFFFFFL) + 6L) & 0xFFFFFFFFL);
        return entry.duplicate();
    }

    /**
     * Moves the given pointer back by shift entries and returns a copy of it.
     */
    public static EntryPointer retreatBy(EntryPointer entry, int shift)
    {
        entry.setOffset(((entry.getOffset() & 0xFFFFFFFFL) - shift * 6) & 0xFFFFFFFFL);
        return entry.duplicate();
    }

    /**
     * Moves the given pointer back by one entry and returns a copy of it.
     */
    public static EntryPointer retreat(EntryPointer entry)
    {
        // Because of the mask, retreating from offset 0 wraps to 4294967290 instead of going
        // negative.
        entry.setOffset(((entry.getOffset() & 0xFFFFFFFFL) - 6) & 0xFFFFFFFFL);
        return entry.duplicate();
    }

    /**
     * Swaps the six bytes of the two entries.
     */
    public static void swapEntries(EntryPointer left, EntryPointer right)
    {
        // The left bytes are saved first because copyEntry overwrites them.
        byte a = left.getBuffer()[(int) (left.getOffset() & 0xFFFFFFFFL)],
                b = left.getBuffer()[(int) ((left.getOffset() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL)],
                c = left.getBuffer()[(int) ((left.getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)],
                d = left.getBuffer()[(int) ((left.getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)],
                e = left.getBuffer()[(int) ((left.getOffset() & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL)],
                f = left.getBuffer()[(int) ((left.getOffset() & 0xFFFFFFFFL) + 5 & 0xFFFFFFFFL)];


        // The right bytes are copied over the left ones first, then the saved left bytes are
        // written into right.
        copyEntry(left.duplicate(), right.duplicate());
        right.getBuffer()[(int) (right.getOffset() & 0xFFFFFFFFL)] = a;
        right.getBuffer()[(int) ((right.getOffset() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL)] = b;
        right.getBuffer()[(int) ((right.getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)] = c;
        right.getBuffer()[(int) ((right.getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)] = d;
        right.getBuffer()[(int) ((right.getOffset() & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL)] = e;
        right.getBuffer()[(int) ((right.getOffset() & 0xFFFFFFFFL) + 5 & 0xFFFFFFFFL)] = f;
    }


    /**
     * Copies the six bytes of the second entry over the first.
     **/
    public static void copyEntry(EntryPointer destination, EntryPointer source)
    {
        {
            // The pointer bytes travel as raw bytes, so the copied entry refers to the same node
            // as the source.
            destination.getBuffer()[(int) (destination.getOffset() & 0xFFFFFFFFL)] = source.getBuffer()[(int) (source.getOffset() & 0xFFFFFFFFL)];
            destination.getBuffer()[(int) ((destination.getOffset() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL)] = source.getBuffer()[(int) ((source.getOffset() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL)];
            destination.getBuffer()[(int) ((destination.getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)] = source.getBuffer()[(int) ((source.getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)];
            destination.getBuffer()[(int) ((destination.getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)] = source.getBuffer()[(int) ((source.getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)];
            destination.getBuffer()[(int) ((destination.getOffset() & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL)] = source.getBuffer()[(int) ((source.getOffset() & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL)];
            destination.getBuffer()[(int) ((destination.getOffset() & 0xFFFFFFFFL) + 5 & 0xFFFFFFFFL)] = source.getBuffer()[(int) ((source.getOffset() & 0xFFFFFFFFL) + 5 & 0xFFFFFFFFL)];
        }
    }

    public EntryPointer()
    {
    }

    public void copyTo(EntryPointer target)
    {
        target.offset = this.offset;
        target.buffer = this.buffer;
    }

    /**
     * Copies only the offset and buffer reference. The new pointer addresses the same bytes, but
     * moving it does not move the original.
     */
    public EntryPointer duplicate()
    {
        EntryPointer result = new EntryPointer();
        copyTo(result);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (com.aspose.zip.private_.util.ObjectHelper.referenceEquals(obj, null)) return false;
        if (com.aspose.zip.private_.util.ObjectHelper.referenceEquals(obj, this)) return true;
        if (!com.aspose.zip.private_.lang.TypeHelper.isInstance(obj, EntryPointer.class)) return false;
        return sameAs((EntryPointer) obj);
    }

    private boolean sameAs(EntryPointer obj)
    {
        // Two pointers are equal only with the same offset into the same array object.
        return obj.offset == this.offset
                && obj.buffer == this.buffer;

    }

    @Override
    public Object Clone()
    {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target)
    {
        copyTo((EntryPointer) target);
    }
}
