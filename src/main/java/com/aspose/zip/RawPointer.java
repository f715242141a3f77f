package com.aspose.zip;

/**
 * An untyped pointer into a heap, as the allocator hands blocks around: an offset in a buffer.
 */
final class RawPointer {
    private final long offset;
    private final byte[] buffer;

    RawPointer(long offset, byte[] buffer) {
        this.offset = offset;
        this.buffer = buffer;
    }

    static RawPointer fromEntryPointer(EntryPointer pointer) {
        return new RawPointer(pointer.getOffset(), pointer.getBuffer());
    }

    static RawPointer fromBytePointer(BytePointer pointer) {
        return new RawPointer(pointer.getOffset(), pointer.getBuffer());
    }

    long getOffset() {
        return offset;
    }

    byte[] getBuffer() {
        return buffer;
    }
}
