/*
 * Provides the deflate extra-bit counts for each length code and each distance code, and builds a
 * 512-entry table that turns a distance into its distance code with one array read.
 */
package com.aspose.zip;

final class DeflateTables {
	static final byte[] emptyByteArray = new byte[0];
	static final byte[] emptyByteArrayAlt = new byte[0];
	static final long[] emptyLongArray = new long[0];
	static final long[] emptyLongArrayAlt = new long[0];
	static final long[] emptyLongArrayExtra = new long[0];

	static final byte[] lengthExtraBits = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0 };

	static final byte[] distanceExtraBits = new byte[] {
		0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14 };

	private static byte[] distanceCodeLookup = new byte[512];

	static int getDistanceCode(int distance) {
		// Example: distance 300 reads index 256 + (300 >> 7) = 258, which holds code 16.
		return distanceCodeLookup[distance < 256 ? distance : 256 + (distance >> 7)] & 0xff;
	}

	// Distances below 256 are looked up directly, larger ones by (distance >> 7) in the upper half.
	static {
		int i = 0;
		int code;
		for (code = 0; code < 16; code++) {
			for (int j = 0; j < (1 << (distanceExtraBits[code] & 0xff)); j++) {
				distanceCodeLookup[i++] = (byte) code;
			}
		}

		// Codes 0 to 15 fill exactly 256 entries, so i becomes 2 and codes 16 to 29 each take
		// 2^(extra-7) slots from index 258.
		i = i >> 7;
		for (; code < 30; code++) {
			for (int j = 0; j < (1 << ((distanceExtraBits[code] & 0xff) - 7)); j++) {
				distanceCodeLookup[256 + i++] = (byte) code;
			}
		}
	}
}
