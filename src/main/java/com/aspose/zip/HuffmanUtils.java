/*
 * Counts how often each unsigned byte value occurs in a buffer, and answers two queries over such
 * count tables: the largest count up to an index and the last nonzero slot.
 */
package com.aspose.zip;

import com.aspose.zip.private_.system.ArrayHelper;

final class HuffmanUtils {
    private static void countFrequencies(byte[] buffer, long offset, int count, int[] frequencies) {
        int index = (int) offset;
        ArrayHelper.clear(frequencies, 0, frequencies.length);
        for (int i = 0; i < count; i++) {
            int value = ByteAccess.getByte(buffer, index++) & 0xff;
            frequencies[value]++;
        }
    }

    public static int maxCount(int[] counts, int last) {
        int max = 0;
        for (int i = 0; i <= last; i++) {
            if (counts[i] > max)
                max = counts[i];
        }
        return max;
    }

    /**
     * Precondition: some slot at or below index is nonzero; otherwise index drops below 0 and the
     * array access throws.
     */
    public static int findLastNonZero(int[] counts, int index) {
        while (counts[index] == 0)
            index--;
        return index;
    }

    public static void countFrequencies(byte[] buffer, int length, int[] frequencies) {
        countFrequencies(buffer, 0L, length, frequencies);
    }
}
