/*
 * Compares the x86 branch filter with the X86 filter from the XZ library. X86EncodeStream and
 * X86DecodeStream are read in uneven chunks over a MemoryStream and must match XZ's encoding and
 * round-trip. X86Converter is checked directly on hand-built CALL and JMP cases.
 */
package com.aspose.zip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.aspose.zip.private_.io.MemoryStream;
import com.aspose.zip.private_.io.Stream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.tukaani.xz.simple.X86;

class X86Test {
    private static MemoryStream streamOf(byte[] data) {
        MemoryStream stream = new MemoryStream();
        stream.write(data, 0, data.length);
        stream.seek(0, 0);
        return stream;
    }

    /** Reads the stream to its end with read counts taken in turn from counts. */
    private static byte[] readAll(Stream stream, int... counts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // A read of 0 bytes ends the loop. The counts cycle, so the streams see reads of odd sizes
        // that may split an instruction across two reads.
        for (int i = 0, n; (n = stream.read(buffer, 0, counts[i++ % counts.length])) != 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] xz(byte[] data, boolean encode) {
        byte[] copy = data.clone();
        // XZ's X86 with start position 0 codes the array in place and serves as the reference
        // result.
        new X86(encode, 0).code(copy, 0, copy.length);
        return copy;
    }

    private static byte[] code(byte[] data, boolean encode) {
        byte[] copy = data.clone();
        new X86Converter().convert(new BytePointer(copy, 0), copy.length, 0, encode);
        return copy;
    }

    @Test
    void streamsMakeCallsAbsoluteAsXzDoesAndBack() {
        Random random = new Random(1);
        byte[] input = new byte[20000];
        random.nextBytes(input);
        // Plants an 0xE8 or 0xE9 opcode every 3 to 11 bytes, followed by a little-endian
        // displacement within ±2000. Most of these have a top byte of 0x00 or 0xFF and so qualify
        // for conversion.
        for (int i = 0; i < input.length - 5; i += 3 + random.nextInt(9)) {
            int displacement = random.nextInt(4000) - 2000;
            input[i] = (byte) (0xE8 + random.nextInt(2));
            for (int b = 1; b < 5; b++, displacement >>= 8) {
                input[i + b] = (byte) displacement;
            }
        }
        byte[] encoded = readAll(new X86EncodeStream(streamOf(input), false), 5, 7, 4096);
        assertArrayEquals(xz(input, true), encoded);
        assertArrayEquals(input, readAll(new X86DecodeStream(streamOf(encoded), false), 1, 3, 4096));

        // Four bytes cannot hold a whole five-byte instruction, so both streams pass this input
        // through unchanged.
        byte[] tiny = {(byte) 0xE8, 1, 0, 0};
        assertArrayEquals(tiny, readAll(new X86EncodeStream(streamOf(tiny), false), 5));
        assertArrayEquals(tiny, readAll(new X86DecodeStream(streamOf(tiny), false), 1));
    }

    @Test
    void converterFollowsTheFilterRules() {
        // A top byte other than 0x00 or 0xFF leaves the displacement alone.
        byte[] far = {(byte) 0xE8, 1, 2, 3, 4, 0, 0, 0, 0};
        assertArrayEquals(far, code(far, true));
        // The absolute address counts from the end of the instruction.
        byte[] near = {(byte) 0x90, (byte) 0xE9, (byte) 0xF0, -1, -1, -1, 0, 0, 0};
        // The instruction ends at offset 6, so the relative value 0xFFFFFFF0 (-16) becomes -16 + 6
        // = -10, which is 0xFFFFFFF6.
        assertArrayEquals(new byte[] {(byte) 0x90, (byte) 0xE9, (byte) 0xF6, -1, -1, -1, 0, 0, 0}, code(near, true));
        // Opcodes just after an unconverted one are read through the mask of recent opcodes:
        // skipped, or converted with the mask's correction.
        for (byte[] masked : new byte[][] {
                {(byte) 0xE8, (byte) 0xE8, (byte) 0xE8, 0, 0x12, 0x34, 0, 0, 0, 0, 0, 0},
                {(byte) 0xE8, (byte) 0xE8, -1, -1, -2, 0, 0, 0, 0, 0, 0, 0},
                {(byte) 0xE8, 1, (byte) 0xE8, -1, -2, 0, 0, 0, 0, 0, 0, 0}}) {
            assertArrayEquals(xz(masked, true), code(masked, true), Arrays.toString(masked));
            assertArrayEquals(xz(masked, false), code(masked, false), Arrays.toString(masked));
        }
        // The last 4 bytes are held back for the next call.
        byte[] tail = {0, 0, 0, 0, (byte) 0xE8, 1, 0, 0};
        // The return value of 4 counts only the finished bytes, and the E8 at offset 4 keeps its
        // operand byte 1.
        assertEquals(4, new X86Converter().convert(new BytePointer(tail, 0), tail.length, 0, true));
        assertEquals(1, tail[5]);
    }
}
