/*
 * Holds one record's three values outside the byte array: a symbol byte, a length kept in 0..255
 * and an int offset. loadFrom reads them from a RecordCursor, and RecordCursor.loadFrom writes
 * them back.
 */
package com.aspose.zip;

class SymbolEntry
{
    private byte symbol;

    public final byte getSymbol()
    {
        return symbol;
    }

    public final void setSymbol(byte value)
    {
        symbol = value;
    }

    private int length;

    public final int getLength()
    {
        return length;
    }

    public final void setLength(int value)
    {
        length = value & 0xFF;
    }

    private int offset;

    public final int getOffset()
    {
        return offset;
    }

    public final void setOffset(int value)
    {
        offset = value;
    }

    public SymbolEntry()
    {
    }

    public final void subtractLength(int i)
    {
        // Wraps modulo 256, so 3 - 5 gives 254.
        length = ((length - i) & 0xFF);
    }


    public final void loadFrom(RecordCursor cursor)
    {
        setLength(cursor.readNextByte());
        setOffset(cursor.readInt());
        setSymbol(cursor.readByte());
    }
}
