/*
 * Treats an (offset, buffer) pair as a pointer to a node inside a shared byte array, and reads and
 * writes the node's fields in place. Offsets are handled as unsigned 32-bit values and fields are
 * little-endian. Byte 0 is the last entry index and byte 1 holds flag bits. Bytes 2-3 hold a
 * 16-bit total, bytes 4-7 the offset of a block of 6-byte entries, and bytes 8-11 a further
 * pointer. When byte 0 is 0, the single entry is stored inline at bytes 2-7 instead of in a block.
 * updateTree walks nodes and entries depth-first, freeing and repacking storage through a
 * MemoryAllocator, and calls encodeBlock to rebuild a shrunk block.
 */
package com.aspose.zip;

final class BytePointer extends com.aspose.zip.private_.lang.Struct
{
    /**
     * Unsigned 32-bit offset of the node in buffer; 0 is what new BytePointer() holds and what
     * isAtStart tests for.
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

    public BytePointer(long offset, byte[] buffer)
    {
        setOffset(offset);
        setBuffer(buffer);
    }

    /**
     * A byte pointer at offset in buffer, as the x86 filter walks its data.
     */
    public BytePointer(byte[] buffer, int offset)
    {
        this(offset, buffer);
    }

    /**
     * Returns a new pointer count bytes further on in the same buffer; this pointer is not moved.
     */
    public final BytePointer add(int count)
    {
        return new BytePointer(getOffset() + count, getBuffer());
    }

    /**
     * Unlike the field accessors, get and set add index to the raw offset without the unsigned
     * mask.
     */
    public final byte get(long index)
    {
        return getBuffer()[(int) (getOffset() + index)];
    }

    public final void set(long index, byte value)
    {
        getBuffer()[(int) (getOffset() + index)] = value;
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

    public final int readShort()
    {
        // Little-endian: byte 2 is the low half and byte 3 the high half, so bytes 0x34, 0x12 give
        // 0x1234.
        return ((getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)] & 0xFF) | ((getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)] & 0xFF) << 8)) & 0xFFFF;
    }

    /**
     * Only the low 16 bits of value are stored.
     */
    public final void writeShort(int value)
    {
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)] = (byte) (value);
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)] = (byte) ((value & 0xFFFF) >> 8);
    }

    public final EntryPointer readPointer()
    {
        // Joins bytes 4-7 low byte first into an unsigned offset; the returned entry pointer
        // addresses the same buffer.
        return new EntryPointer(((((((getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL)] & 0xFF) | (((long) (getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 5 & 0xFFFFFFFFL)] & 0xFF)) << 8) & 0xFFFFFFFFL) & 0xFFFFFFFFL) | (((long) (getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 6 & 0xFFFFFFFFL)] & 0xFF)) << 16) & 0xFFFFFFFFL) & 0xFFFFFFFFL) | (((long) (getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 7 & 0xFFFFFFFFL)] & 0xFF)) << 24) & 0xFFFFFFFFL) & 0xFFFFFFFFL,
                getBuffer());
    }

    public final void writePointer(EntryPointer value)
    {
        // Stores the low 32 bits of the offset, low byte first; an empty pointer writes four zero
        // bytes.
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL)] = (byte) (value.getOffset());
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 5 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 8);
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 6 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 16);
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 7 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 24);
    }

    public final BytePointer readChildPointer()
    {
        // Same little-endian assembly as readPointer, but from bytes 8-11 and returning a node
        // pointer.
        return new BytePointer(((((((getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 8 & 0xFFFFFFFFL)] & 0xFF) | (((long) (getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 9 & 0xFFFFFFFFL)] & 0xFF)) << 8) & 0xFFFFFFFFL) & 0xFFFFFFFFL) | (((long) (getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 10 & 0xFFFFFFFFL)] & 0xFF)) << 16) & 0xFFFFFFFFL) & 0xFFFFFFFFL) | (((long) (getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 11 & 0xFFFFFFFFL)] & 0xFF)) << 24) & 0xFFFFFFFFL) & 0xFFFFFFFFL,
                getBuffer());
    }

    public final void writeChildPointer(BytePointer value)
    {
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 8 & 0xFFFFFFFFL)] = (byte) (value.getOffset());
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 9 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 8);
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 10 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 16);
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 11 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 24);
    }

    /**
     * Byte 3 is also the high byte of the 16-bit total, and the second byte of an entry stored
     * inline at offset 2.
     */
    public final byte readAuxByte()
    {
        return getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)];
    }

    public final void writeAuxByte(byte value)
    {
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 3 & 0xFFFFFFFFL)] = value;
    }

    public final EntryPointer peekAt2()
    {
        // The inline entry starts at byte 2, so its bytes 0 and 1 are node bytes 2 and 3, and its
        // pointer is node bytes 4-7.
        return new EntryPointer((getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL, getBuffer());
    }

    public final boolean isAtStart()
    {
        return (getOffset() & 0xFFFFFFFFL) == 0;
    }

    public final void writeByteAt2(byte value)
    {
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)] = value;
    }

    /**
     * Writes the same bytes 4-7 as writePointer, but takes the address from a node pointer.
     */
    public final void writeBackPointer(BytePointer value)
    {
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL)] = (byte) (value.getOffset());
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 5 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 8);
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 6 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 16);
        getBuffer()[(int) ((getOffset() & 0xFFFFFFFFL) + 7 & 0xFFFFFFFFL)] = (byte) ((value.getOffset() & 0xFFFFFFFFL) >> 24);
    }

    /**
     * Reallocates the entry block for the current entry count, halves the second byte
     * of every entry when halve is set, and rebuilds the 16-bit total and the flag bits.
     */
    public final void encodeBlock(long unitCount, boolean halve, MemoryAllocator allocator)
    {
        // The do-while below visits lastIndex entries after the first, so it needs lastIndex of at
        // least 1; updateTree only calls this with lastIndex above 0.
        int lastIndex = readByte() & 0xFF;
        // Shift 1 halves with rounding up; shift 0 leaves values unchanged.
        final int shift = (halve ? 1 : 0);
        // Two entries per unit: byte 0 = 4 means 5 entries and (4 + 2) >> 1 = 3 units, shrunk from
        // unitCount.
        writePointer(EntryPointer.fromSource(allocator.resizeUnits(RawPointer.fromEntryPointer(readPointer()),
                unitCount & 0xFFFFFFFFL, (lastIndex + 2) >> 1)));

        EntryPointer entry = readPointer();
        // Of the old flags only 0x10, and 0x04 when halve, survive. 0x08 is set when the first
        // entry's first byte is 64 or more.
        writeNextByte((byte) ((((readNextByte() & 0xFF)
                & (16 + (halve ? 4 : 0))) + ((((entry.readByte()) & 0xFF) >= 64) ? 8 : 0))));
        // leftover starts as the part of the total not covered by the entries' second bytes; each
        // entry's old value is subtracted before it is halved.
        int leftover = readShort() - (entry.readNextByte() & 0xFF);
        // With halve, (x + 1) >> 1 rounds up, so 7 becomes 4 and 1 stays 1.
        entry.writeNextByte((byte) ((entry.readNextByte() & 0xFF) + shift >> shift));
        // The total is rebuilt from the new second bytes, starting with the first entry.
        writeShort(entry.readNextByte() & 0xFF);
        do
        {
            leftover -= (entry = EntryPointer.advance(entry)).readNextByte() & 0xFF;
            entry.writeNextByte((byte) ((entry.readNextByte() & 0xFF) + shift >> shift));
            writeShort(readShort() + (entry.readNextByte() & 0xFF) & 0xFFFF);
            // Flag 0x08 is ORed in if any later entry's first byte is 64 or more.
            writeNextByte((byte) (readNextByte() & 0xFF | (((entry.readByte() & 0xFF) >= 64) ? 8 : 0)));
        } while (--lastIndex != 0);
        // Example with halve set: total 20 and second bytes 7 and 5 give leftover 13, then 8. The
        // entries become 4 and 3 and the total becomes 4, then 7. Adding (8 + 1) >> 1 = 4 gives a
        // final total of 11.
        writeShort(readShort() + (leftover + shift >> shift & 0xFFFF));
    }

    /**
     * Recursively drops child pointers that lie below the allocator's unit area or deeper
     * than maxDepth; returns this node, or an empty pointer when the node was freed.
     */
    public final BytePointer updateTree(int depth, MemoryAllocator allocator, int maxDepth)
    {
        // Byte 0 of 0 means the node has one inline entry, whose pointer sits at bytes 4-7.
        if (readByte() == 0)
        {
            EntryPointer dest = peekAt2();
            if ((dest.readPointer().getOffset() & 0xFFFFFFFFL) >= (allocator.unitsStart.getOffset() & 0xFFFFFFFFL))
            {
                if (depth < maxDepth)
                {
                    dest.writePointer(dest.readPointer().updateTree(depth + 1, allocator, maxDepth));

                } else
                {
                    // At maxDepth the child is cut off by writing an empty pointer.
                    dest.writePointer(new BytePointer());
                }
                if (dest.readPointer().isAtStart())
                {
                    // A node left without a child is freed only deeper than depth 9; shallower
                    // nodes are kept with an empty child.
                    if (depth > 9)
                    {
                        allocator.freeUnit(RawPointer.fromBytePointer(this));
                        return new BytePointer();
                    }
                }
            } else
            {
                // A child below unitsStart frees this node. The returned empty pointer is written
                // into the parent's entry by the caller.
                allocator.freeUnit(RawPointer.fromBytePointer(this));
                return new BytePointer();
            }
        } else
        {
            // Two entries per unit, rounded up: byte 0 = 3, meaning 4 entries, gives 2 units.
            long units = (((readByte() & 0xFF)) + 2 >> 1) & 0xFFFFFFFFL;
            // The block address returned by relocateUnits is stored back, so later reads of bytes
            // 4-7 see it.
            writePointer(EntryPointer.fromSource(allocator.relocateUnits(RawPointer.fromEntryPointer(readPointer()),
                    units & 0xFFFFFFFFL)));

            int lastIndex = readByte() & 0xFF;
            // Scanning starts at the last entry and steps back until it passes the block start.
            EntryPointer entry = EntryPointer.advanceBy(readPointer(), lastIndex);
            while ((entry.getOffset() & 0xFFFFFFFFL) >= (readPointer().getOffset() & 0xFFFFFFFFL))
            {
                // A dropped entry is swapped to index lastIndex before lastIndex is decremented, so
                // live entries stay packed at the front.
                if ((entry.readPointer().getOffset() & 0xFFFFFFFFL) < (allocator.unitsStart.getOffset() & 0xFFFFFFFFL))
                {
                    entry.writePointer(new BytePointer());
                    EntryPointer.swapEntries(entry.duplicate(), readPointer().entryAt(lastIndex--));
                } else if (depth < maxDepth)
                {
                    entry.writePointer(entry.readPointer().updateTree(depth + 1, allocator, maxDepth));
                } else
                {
                    // Entries beyond maxDepth stay counted but lose their child.
                    entry.writePointer(new BytePointer());
                }
                // retreat also moves the pointer it is given, so a duplicate is passed and the
                // result reassigned.
                entry = EntryPointer.retreat(entry.duplicate());
            }

            // The root (depth 0) and unchanged nodes are returned without re-encoding.
            if (lastIndex == (readByte() & 0xFF) || depth == 0)
            {
                return this;
            }
            // lastIndex is now the index of the last live entry, or -1 when every entry was
            // dropped.
            writeByte((byte) lastIndex);
            // The block address is read before copyEntry below overwrites bytes 4-7 with the
            // inline entry.
            EntryPointer block = readPointer();
            if (lastIndex < 0)
            {
                // With no entries left, both the block and this node are returned to the
                // allocator.
                allocator.freeUnits(RawPointer.fromEntryPointer(block), units & 0xFFFFFFFFL);
                allocator.freeUnit(RawPointer.fromBytePointer(this));
                return new BytePointer();
            }
            if (lastIndex == 0)
            {
                // Only flag 0x10 survives; 0x08 is recomputed from the remaining entry's first
                // byte.
                writeNextByte((byte) (((readNextByte() & 0xFF)
                        & 0x10) +
                        ((((block.readByte()) & 0xFF) >= 64) ? 8 : 0)));

                // the single remaining entry is stored inline at offset 2
                EntryPointer.copyEntry(peekAt2(), block.duplicate());

                allocator.freeUnits(RawPointer.fromEntryPointer(block), units & 0xFFFFFFFFL);

                // Byte 3 now holds the copied entry's second byte and is rescaled as (x + 11) >>
                // 3, so 21 becomes 4 and 5 becomes 2.
                writeAuxByte((byte) ((readAuxByte() & 0xFF) + 11 >> 3));
            } else
            {
                // Halving is chosen when the total exceeds 16 per remaining index: with lastIndex
                // 2, a total of 40 halves but 32 does not.
                encodeBlock(units & 0xFFFFFFFFL,
                        readShort() > 16 * lastIndex,
                        allocator);
            }
        }
        return this;

    }

    public static BytePointer fromSource(RawPointer source)
    {
        return new BytePointer((source.getOffset() & 0xFFFFFFFFL), source.getBuffer());
    }

    /**
     * Empty pointer with offset 0 and no buffer; updateTree returns it for a freed node.
     */
    public BytePointer()
    {
    }

    /**
     * Copies only the offset and the buffer reference, so a clone addresses the same bytes as the
     * original.
     */
    public void copyTo(BytePointer target)
    {
        target.offset = this.offset;
        target.buffer = this.buffer;
    }

    public BytePointer deepClone()
    {
        BytePointer result = new BytePointer();
        copyTo(result);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (com.aspose.zip.private_.util.ObjectHelper.referenceEquals(obj, null)) return false;
        if (com.aspose.zip.private_.util.ObjectHelper.referenceEquals(obj, this)) return true;
        if (!com.aspose.zip.private_.lang.TypeHelper.isInstance(obj, BytePointer.class)) return false;
        return sameAs((BytePointer) obj);
    }

    /**
     * Equal means the same offset into the very same array object, not equal contents.
     */
    private boolean sameAs(BytePointer obj)
    {
        return obj.offset == this.offset
                && obj.buffer == this.buffer;

    }

    @Override
    public Object Clone()
    {
        return deepClone();
    }

    @Override
    public void CloneTo(Object target)
    {
        copyTo((BytePointer) target);
    }
}
