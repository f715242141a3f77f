package com.aspose.zip;

/**
 * Sub-allocator of 12-byte units in one heap for the PPMd var.I model. As in PPMd, the first
 * eighth of the heap is text and the units lie from unitsStart on; offset 0 is the null pointer.
 * Each free list holds the free blocks of one size in units, linked through their first four
 * bytes.
 */
final class MemoryAllocator {
    private static final int UNIT_SIZE = 12;

    RawPointer unitsStart;
    private final byte[] heap;
    private final int[] freeLists = new int[129];

    MemoryAllocator(int size) {
        heap = new byte[size];
        unitsStart = new RawPointer(size - size / 8 / UNIT_SIZE * 7 * UNIT_SIZE, heap);
    }

    /**
     * Shrinks a block to newUnits: into a free block of that size where there is one, else in
     * place, freeing its tail.
     */
    RawPointer resizeUnits(RawPointer block, long oldUnits, long newUnits) {
        if (oldUnits == newUnits) {
            return block;
        }
        int offset = freeLists[(int) newUnits];
        if (offset == 0) {
            freeUnits(new RawPointer(block.getOffset() + newUnits * UNIT_SIZE, heap), oldUnits - newUnits);
            return block;
        }
        return moveTo(offset, block, newUnits, oldUnits);
    }

    /**
     * Moves a block down into the free block of its size when that lies lower.
     */
    RawPointer relocateUnits(RawPointer block, long units) {
        int offset = freeLists[(int) units];
        if (offset == 0 || offset > block.getOffset()) {
            return block;
        }
        return moveTo(offset, block, units, units);
    }

    /**
     * A unit at unitsStart is given back by moving unitsStart past it.
     */
    void freeUnit(RawPointer unit) {
        release(unit, 1);
    }

    void freeUnits(RawPointer block, long units) {
        ByteArrayUtil.writeInt(heap, (int) block.getOffset(), freeLists[(int) units]);
        freeLists[(int) units] = (int) block.getOffset();
    }

    // Takes the free block at offset (the head of its list), copies the units there and releases
    // the old block of oldUnits.
    private RawPointer moveTo(int offset, RawPointer block, long units, long oldUnits) {
        freeLists[(int) units] = ByteArrayUtil.readInt(heap, offset);
        System.arraycopy(heap, (int) block.getOffset(), heap, offset, (int) units * UNIT_SIZE);
        release(block, oldUnits);
        return new RawPointer(offset, heap);
    }

    private void release(RawPointer block, long units) {
        if (block.getOffset() == unitsStart.getOffset()) {
            unitsStart = new RawPointer(block.getOffset() + units * UNIT_SIZE, heap);
        } else {
            freeUnits(block, units);
        }
    }
}
