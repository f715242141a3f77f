package com.aspose.zip.private_.hashing;

/**
 * Hash table sizes: primes, so that keys spread over the buckets.
 */
public final class HashSizes {
    private HashSizes() {
    }

    /**
     * The smallest prime of at least min.
     */
    public static int nextSize(int min) {
        for (int size = Math.max(min, 2); ; size++) {
            int divisor = 2;
            while ((long) divisor * divisor <= size && size % divisor != 0) {
                divisor++;
            }
            if ((long) divisor * divisor > size) {
                return size;
            }
        }
    }
}
