/*
 * Builds tree nodes and their state blocks by hand in a 960-byte MemoryAllocator heap, runs
 * BytePointer.updateTree and encodeBlock on them and checks the bytes they leave; a third test
 * traces blocks through the allocator's per-size free lists and the unitsStart boundary. Each node
 * fills one 12-byte unit and points to a block of 6-byte states.
 */
package com.aspose.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ContextTreeTest {
    /**
     * 50 lies below unitsStart (120), in the text part of the heap.
     */
    private static final int TEXT = 50;

    private static BytePointer node(byte[] heap, int at, int countMinusOne, int flags, int total, int stats) {
        BytePointer node = new BytePointer(at, heap);
        node.writeByte((byte) countMinusOne);
        node.writeNextByte((byte) flags);
        node.writeShort(total);
        node.writePointer(new EntryPointer(stats, heap));
        return node;
    }

    /**
     * States sit 6 bytes apart (132, 138, ...), each holding a symbol, a frequency and a successor
     * offset, so two fit in one unit.
     */
    private static void state(byte[] heap, int at, char symbol, int frequency, int successor) {
        EntryPointer state = new EntryPointer(at, heap);
        state.writeByte((byte) symbol);
        state.writeNextByte((byte) frequency);
        state.writePointer(new BytePointer(successor, heap));
    }

    /**
     * Prints each state as symbol, frequency, '>' and successor offset, e.g. a10>216.
     */
    private static String states(byte[] heap, int at, int count) {
        StringBuilder text = new StringBuilder();
        for (EntryPointer state = new EntryPointer(at, heap); count-- > 0; state = state.entryAt(1)) {
            text.append((char) state.readByte()).append(state.readNextByte()).append('>').append(state.readPointer().getOffset()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    void updateTreeCutsTheTreeAndRefreshesTheNodesLeft() {
        MemoryAllocator allocator = new MemoryAllocator(960);
        byte[] heap = allocator.unitsStart.getBuffer();
        // 960 - 960/8/12*7*12 = 960 - 840 = 120.
        assertEquals(120, allocator.unitsStart.getOffset());
        BytePointer root = node(heap, 120, 3, 0, 100, 132);
        state(heap, 132, 'a', 10, 216);
        state(heap, 138, 'b', 5, TEXT);
        state(heap, 144, 'c', 7, 156);
        state(heap, 150, 'd', 3, 180);
        // Every state of this child is dropped, so it is freed.
        node(heap, 156, 1, 0, 30, 168);
        state(heap, 168, 'e', 9, 0);
        state(heap, 174, 'f', 9, TEXT);
        // One state of three goes; past maxDepth the successors are cut, and the total of 60 is halved.
        node(heap, 180, 2, 0xFF, 60, 192);
        state(heap, 192, 'A', 20, TEXT);
        state(heap, 198, 'b', 9, 900);
        state(heap, 204, '0', 7, 900);
        // One state is left, so it moves inline; the stats block first moves down to the freed child.
        node(heap, 216, 1, 0x1F, 40, 228);
        state(heap, 228, 'x', 4, TEXT);
        state(heap, 234, 'y', 21, 900);

        assertSame(root, root.updateTree(0, allocator, 1));

        assertEquals(3, root.readByte());
        // a and d keep their successors, while c, whose child was freed, and b, whose successor
        // was the text offset, now point to 0.
        assertEquals("a10>216 d3>180 c7>0 b5>0", states(heap, 132, 4));
        assertEquals(1, heap[180]);
        assertEquals(0x1C, heap[181]);
        assertEquals(31, new BytePointer(180, heap).readShort());
        // Frequencies 7 and 9 come back as 4 and 5, halved with rounding up, and b's successor 900
        // is cut to 0.
        assertEquals("04>0 b5>0", states(heap, 192, 2));
        assertEquals(0, heap[216]);
        assertEquals(0x10 + 8, heap[217]);
        assertEquals("y4>0", states(heap, 218, 1));
    }

    @Test
    void encodeBlockWithoutHalvingKeepsTheFrequencies() {
        MemoryAllocator allocator = new MemoryAllocator(960);
        byte[] heap = allocator.unitsStart.getBuffer();
        BytePointer node = node(heap, 132, 2, 0x1F, 50, 144);
        state(heap, 144, 'Z', 10, 0);
        state(heap, 150, 'z', 20, 0);
        state(heap, 156, '!', 5, 0);
        // With false, the total 50 and all three frequencies stay as they were; only the flags
        // byte at 133 changes.
        node.encodeBlock(2, false, allocator);
        assertEquals(0x10 + 8, heap[133]);
        assertEquals(50, node.readShort());
        assertEquals("Z10>0 z20>0 !5>0", states(heap, 144, 3));
    }

    @Test
    void allocatorReusesFreeBlocksAndMovesUnitsStart() {
        MemoryAllocator allocator = new MemoryAllocator(960);
        byte[] heap = allocator.unitsStart.getBuffer();
        // 120 is unitsStart, so the unit is given back by moving unitsStart 12 bytes on, to 132.
        allocator.freeUnit(new RawPointer(120, heap));
        assertEquals(132, allocator.unitsStart.getOffset());

        heap[300] = 42;
        // No 1-unit block is free, so the block stays at 300 and its 2-unit tail from 312 goes
        // onto the 2-unit list.
        RawPointer block = allocator.resizeUnits(new RawPointer(300, heap), 3, 1);
        assertEquals(300, block.getOffset());
        // The freed tail is the free 2-unit block the next shrink to 2 units takes.
        heap[600] = 7;
        // 2 units (24 bytes) are copied from 600 to 312, and the 4 units at 600, not being at
        // unitsStart, go onto the 4-unit list.
        RawPointer moved = allocator.resizeUnits(new RawPointer(600, heap), 4, 2);
        assertEquals(312, moved.getOffset());
        assertEquals(7, heap[312]);

        // A block moves down only into a lower free block of its size.
        assertEquals(300, allocator.relocateUnits(new RawPointer(300, heap), 2).getOffset());
        allocator.freeUnits(new RawPointer(400, heap), 1);
        assertEquals(300, allocator.relocateUnits(new RawPointer(300, heap), 1).getOffset());
        // 400 lies below 500, so the unit moves there and 500 becomes the free 1-unit block.
        RawPointer down = allocator.relocateUnits(new RawPointer(500, heap), 1);
        assertEquals(400, down.getOffset());
        // A block that moves away from unitsStart moves unitsStart past it.
        heap[132] = 9;
        // 500 heads the 1-unit list, so the block moves there, and releasing its 3 units from
        // unitsStart moves unitsStart to 132 + 36 = 168.
        assertEquals(500, allocator.resizeUnits(new RawPointer(132, heap), 3, 1).getOffset());
        assertEquals(168, allocator.unitsStart.getOffset());
        assertEquals(9, heap[500]);
    }
}
