/*
 * Exercises BlockHeader and RecordCursor, which are views over a caller's byte array. Header
 * fields are read back little-endian at a movable position, and a detached header keeps its
 * values. Cursor entries move to and from SymbolEntry objects and swap between arrays.
 */
package com.aspose.zip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RecordTest {
    @Test
    void headerFieldsReadBackLittleEndianAtTwoPositions() {
        byte[] data = new byte[24];
        BlockHeader header = new BlockHeader(data);
        header.setPosition(0);
        header.setTag(0xBEEF);
        header.setCount(3);
        header.setOffset(0x01020304);
        header.setSize(-2);
        header.setPosition(12);
        header.setTag(7);
        header.setCount(0x0201);
        header.setOffset(0x11223344);
        header.setSize(99);
        // Each 12-byte record holds a 2-byte tag, a 2-byte count, a 4-byte offset and a 4-byte
        // size, all little-endian. So 0xBEEF is stored as EF BE, and -2 is stored as FE FF FF FF.
        assertArrayEquals(new byte[] {(byte) 0xEF, (byte) 0xBE, 3, 0, 4, 3, 2, 1, -2, -1, -1, -1}, java.util.Arrays.copyOf(data, 12));
        assertEquals(7, header.getTag());
        assertEquals(0x0201, header.getCount());
        assertEquals(0x11223344, header.getOffset());
        assertEquals(99, header.getSize());
        header.setPosition(0);
        assertEquals(0xBEEF, header.getTag());
        assertEquals(3, header.getCount());
        assertEquals(0x01020304, header.getOffset());
        assertEquals(-2, header.getSize());

        // The cursor sits two bytes ahead: its bytes are the count, its int the offset.
        header.setPosition(12);
        RecordCursor cursor = header.getCursor();
        assertEquals(14, cursor.getPosition());
        assertEquals(1, cursor.readByte());
        assertEquals(2, cursor.readNextByte());
        assertEquals(0x11223344, cursor.readInt());

        // setCountRaw writes a whole int at the count's position, so its upper half 0x5566
        // overwrites the low two bytes of the offset. The offset 0x11223344 becomes 0x11225566.
        header.setCountRaw(0x55667788);
        assertEquals(0x7788, header.getCount());
        assertEquals(0x11225566, header.getOffset());
    }

    @Test
    void aDetachedHeaderKeepsTheLastTagAndSize() {
        BlockHeader header = new BlockHeader(null);
        header.setTag(0x12345);
        header.setSize(8);
        // The tag keeps only 16 bits, so 0x12345 reads back as 0x2345.
        assertEquals(0x2345, header.getTag());
        assertEquals(8, header.getSize());
        byte[] data = new byte[12];
        header.attach(data).setTag(5);
        assertEquals(5, data[0]);
        // Once attached, reads come from the new zeroed array, so the size reads 0, not the 8 set
        // while detached.
        assertEquals(0, header.getSize());
    }

    @Test
    void entriesMoveBetweenCursorsAndSymbols() {
        byte[] left = new byte[18];
        RecordCursor cursor = new RecordCursor(left).advance();
        SymbolEntry symbol = new SymbolEntry();
        symbol.setSymbol((byte) 'x');
        symbol.setLength(300);
        symbol.setOffset(-5);
        cursor.loadFrom(symbol);
        // The entry is stored at offset 6 as one symbol byte, then the length as a single byte
        // (300 & 0xFF = 44), then the offset as a little-endian int.
        assertArrayEquals(new byte[] {'x', 44, -5, -1, -1, -1}, java.util.Arrays.copyOfRange(left, 6, 12));

        SymbolEntry back = new SymbolEntry();
        back.loadFrom(cursor);
        assertEquals('x', back.getSymbol());
        assertEquals(44, back.getLength());
        assertEquals(-5, back.getOffset());
        back.subtractLength(50);
        assertEquals(250, back.getLength());

        // addToNextByte adds to the length byte and returns the wrapped result: 44 + 216 = 260,
        // which keeps 4.
        assertEquals(4, cursor.addToNextByte(216));
        assertEquals(4, cursor.readNextByte());

        byte[] right = {9, 8, 7, 6, 5, 4, 3};
        RecordCursor other = new RecordCursor(right);
        other.setPosition(1);
        RecordCursor.swap(cursor, other);
        assertArrayEquals(new byte[] {8, 7, 6, 5, 4, 3}, java.util.Arrays.copyOfRange(left, 6, 12));
        assertArrayEquals(new byte[] {9, 'x', 4, -5, -1, -1, -1}, right);
        cursor.retreat().copyFrom(other);
        assertArrayEquals(new byte[] {'x', 4, -5, -1, -1, -1, 8}, java.util.Arrays.copyOf(left, 7));
    }
}
