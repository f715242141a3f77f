/*
 * Steps over 6-byte records in the byte array held by its BufferRecord base. Each record has a
 * signed byte at +0, an unsigned byte at +1, and an int at +2 read and written through
 * ByteArrayUtil. advance and retreat move the cursor in place by one record, swap and copyFrom
 * exchange or copy whole records, and loadFrom stores a SymbolEntry's three values into the
 * current record.
 */
package com.aspose.zip;

final class RecordCursor extends BufferRecord
{
    public RecordCursor(byte[] data)
    {
        super(data);
    }

    /**
     * Points this cursor at the start of the given buffer.
     */
    public final RecordCursor wrap(byte[] buffer)
    {
        data = buffer;
        position = 0;
        return this;
    }

    public final byte readByte()
    {
        return data[position];
    }

    public final void writeByte(byte value)
    {
        data[this.position] = value;
    }

    public final int readNextByte()
    {
        // Masked to 0..255, unlike readByte, which returns the signed byte.
        return data[position + 1] & 0xFF;
    }

    public final void writeNextByte(int value)
    {
        data[position + 1] = (byte) value;
    }


    public final int readInt()
    {
        return ByteArrayUtil.readInt(data, position + 2);
    }

    public final void writeInt(int value)
    {
        ByteArrayUtil.writeInt(data, position + 2, value);
    }

    public final byte addToNextByte(int i)
    {
        // Adds i and stores the sum modulo 256, returning the new byte; 250 + 10 stores 4.
        return data[position + 1] = (byte) (i + (data[position + 1] & 0xFF));
    }


    public final void loadFrom(SymbolEntry symbol)
    {
        this.writeByte(symbol.getSymbol());
        this.writeNextByte(symbol.getLength());
        this.writeInt(symbol.getOffset());
    }

    public final void copyFrom(RecordCursor right)
    {
        com.aspose.zip.private_.util.ArrayHelper.copy(com.aspose.zip.private_.util.ArrayHelper.wrap(right.data),
                right.position,
                com.aspose.zip.private_.util.ArrayHelper.wrap(data),
                position,
                6);
    }

    public final RecordCursor retreat()
    {
        // Mutates and returns this cursor, unlike EntryPointer's static steppers, which also hand
        // back a copy.
        position -= 6;
        return this;
    }

    public final RecordCursor advance()
    {
        position += 6;
        return this;
    }

    public static void swap(RecordCursor left, RecordCursor right)
    {
        byte[] leftData = left.data;
        byte[] rightData = right.data;

        // The two records may lie in different arrays; each byte pair is exchanged through a
        // temporary.
        for (int i = 0, leftIndex = left.position, rightIndex = right.position; i < 6; i++)
        {
            byte t = leftData[leftIndex];
            leftData[leftIndex++] = rightData[rightIndex];
            rightData[rightIndex++] = t;
        }
    }
}
