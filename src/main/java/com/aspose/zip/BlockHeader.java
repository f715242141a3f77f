/*
 * Gives typed access to a 12-byte header in a shared byte array: a 16-bit tag at +0, a 16-bit
 * count at +2, a 32-bit offset at +4 and a 32-bit size at +8. Tag and size are also cached in
 * fields, so they can be set and read while no buffer is attached. Count and offset always go
 * straight to the buffer. A RecordCursor over the same array lets the bytes from +2 onward be
 * handled as a 6-byte record.
 */
package com.aspose.zip;

class BlockHeader extends BufferRecord
{
    private int tag;

    /**
     * With a buffer attached the tag is reread from it and cached; without one, the last value
     * given to setTag is returned.
     */
    public final int getTag()
    {
        if (data != null)
        {
            tag = ByteArrayUtil.readShort(data, position) & 0xFFFF;
        }
        return tag;
    }

    public final void setTag(int value)
    {
        tag = value & 0xFFFF;
        if (data != null)
        {
            ByteArrayUtil.writeShort(data, position, (short) value);
        }
    }

    public final int getCount()
    {
        return ByteArrayUtil.readShort(data, position + 2) & 0xFFFF;
    }

    public final void setCount(int value)
    {
        ByteArrayUtil.writeShort(data, position + 2, (short) value);
    }

    public final int getOffset()
    {
        return ByteArrayUtil.readInt(data, position + 4);
    }

    public final void setOffset(int value)
    {
        ByteArrayUtil.writeInt(data, position + 4, value);
    }

    private RecordCursor cursor;

    public final RecordCursor getCursor()
    {
        return cursor;
    }

    private int size;

    public final int getSize()
    {
        if (data != null)
        {
            size = ByteArrayUtil.readInt(data, position + 8);
        }
        return size;
    }

    public final void setSize(int value)
    {
        size = value;
        if (data != null)
        {
            ByteArrayUtil.writeInt(data, position + 8, value);
        }
    }

    @Override
    public int getPosition()
    {
        return super.getPosition();
    }

    @Override
    public void setPosition(int value)
    {
        super.setPosition(value);
        // The cursor trails the header by two bytes, so its byte, next-byte and int views land on
        // +2, +3 and +4.
        cursor.setPosition(value + 2);
    }

    public BlockHeader(byte[] data)
    {
        super(data);
        cursor = new RecordCursor(data);
    }

    /**
     * Rebinds both the header and its cursor to offset 0 of the given array and returns this, so
     * one instance can be reused across buffers.
     */
    public final BlockHeader attach(byte[] data)
    {
        this.data = data;
        position = 0;
        cursor.wrap(data);
        return this;
    }

    /**
     * Writes four bytes starting at +2, covering the count field and the first two bytes of the
     * offset field.
     */
    public final void setCountRaw(int value)
    {
        ByteArrayUtil.writeInt(data, position + 2, value);
    }
}
