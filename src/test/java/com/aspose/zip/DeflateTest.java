/*
 * Checks DeflateWindow's tokens by replaying them into the bytes they stand for, and checks the
 * distance-code table and HuffmanUtils' frequency counts. tokens feeds input in chunks of at most
 * the window's free space and drains every available byte with compressStep before feeding more;
 * replay rebuilds the output from literals (kind 1), matches (kind 2) and a literal followed by a
 * match (kind 3).
 */
package com.aspose.zip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class DeflateTest {
    /** Feeds input as a caller does and returns the tokens, each {kind, literal, distance, length}. */
    private static List<int[]> tokens(byte[] input) {
        DeflateWindow window = new DeflateWindow();
        DeflateSink sink = new DeflateSink();
        List<int[]> tokens = new ArrayList<>();
        for (int fed = 0; fed < input.length; ) {
            // Taking at most freeSpace bytes means appendInput never receives more than the window
            // reports room for.
            int n = Math.min(window.freeSpace(), input.length - fed);
            window.appendInput(input, fed, n);
            fed += n;
            while (window.available() > 0) {
                window.compressStep(sink);
                tokens.add(new int[] {sink.getKind(), sink.getLiteral(), sink.getDistance(), sink.getLength()});
            }
        }
        return tokens;
    }

    private static byte[] replay(List<int[]> tokens) {
        byte[] out = new byte[1 << 20];
        int size = 0;
        for (int[] t : tokens) {
            if (t[0] != 2) {
                out[size++] = (byte) t[1];
            }
            for (int i = 0; t[0] != 1 && i < t[3]; i++, size++) {
                // A stored distance d copies from d + 1 bytes back, and copying byte by byte lets
                // a match overlap the bytes it is writing.
                out[size] = out[size - t[2] - 1];
            }
        }
        return Arrays.copyOf(out, size);
    }

    @Test
    void tokensReplayToTheInputPastSeveralWindowSlides() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; text.length() < 40000; i++) {
            text.append("line ").append(i * 7919 % 1013).append(": the quick brown fox jumps over the lazy dog\n");
        }
        byte[] input = text.toString().getBytes(StandardCharsets.US_ASCII);
        List<int[]> tokens = tokens(input);
        assertArrayEquals(input, replay(tokens));
        assertTrue(tokens.stream().filter(t -> t[0] != 1).count() > 100);
        assertTrue(tokens.size() < input.length / 4);
    }

    @Test
    void aLongerMatchOneByteOnIsTakenAsLiteralThenMatch() {
        byte[] input = "abcXbcdefghijYabcdefghij".getBytes(StandardCharsets.US_ASCII);
        List<int[]> tokens = tokens(input);
        assertArrayEquals(input, replay(tokens));
        int[] last = tokens.get(tokens.size() - 1);
        // At 14, "abc" matches only 3 bytes at 0, but from 15 "bcdefghij" matches 9 bytes at 4,
        // which is 11 back and stored as 10; so 'a' goes out as a literal ahead of that match.
        assertArrayEquals(new int[] {3, 'a', 10, 9}, last);
    }

    @Test
    void everyDistanceMapsToTheCodeWhoseExtraBitsCoverIt() {
        int code = 0;
        int base = 0;
        for (int distance = 0; distance < 32768; distance++) {
            // Code c covers base up to base + 2^extraBits - 1, and the next code starts just past
            // it; e.g. distances 6 and 7 give code 5.
            if (distance == base + (1 << DeflateTables.distanceExtraBits[code])) {
                base = distance;
                code++;
            }
            assertEquals(code, DeflateTables.getDistanceCode(distance), "distance " + distance);
        }
        // Ending on code 29 means the 32768 distances use 30 codes.
        assertEquals(29, code);
        assertEquals(5, DeflateTables.getDistanceCode(6));
        assertEquals(16, DeflateTables.getDistanceCode(256));
    }

    @Test
    void frequenciesAreCountedAfresh() {
        byte[] data = {5, 5, (byte) 0xFF, 0, 5, (byte) 0xFF};
        int[] frequencies = new int[256];
        frequencies[7] = 42;
        // The stale 42 at index 7 must come back as 0, so the table is cleared before counting.
        HuffmanUtils.countFrequencies(data, data.length, frequencies);
        assertEquals(1, frequencies[0]);
        assertEquals(3, frequencies[5]);
        assertEquals(0, frequencies[7]);
        assertEquals(2, frequencies[255]);
        assertEquals(3, HuffmanUtils.maxCount(frequencies, 255));
        assertEquals(1, HuffmanUtils.maxCount(frequencies, 4));
        // findLastNonZero searches down from the given index: from 254 it skips 255 and stops at
        // 5.
        assertEquals(255, HuffmanUtils.findLastNonZero(frequencies, 255));
        assertEquals(5, HuffmanUtils.findLastNonZero(frequencies, 254));
    }
}
