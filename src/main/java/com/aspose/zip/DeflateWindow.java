/*
 * Holds deflate input in a 16 KB sliding buffer and turns it, one step at a time, into literals
 * and back-references written to a DeflateSink. Callers append bytes with appendInput, keeping
 * within freeSpace, then call compressStep. Each step hashes three bytes and follows the head and
 * prev chains to earlier positions with that hash. The lower 8192 bytes hold history, which
 * slideWindow moves down once position reaches 16384.
 */
package com.aspose.zip;

import com.aspose.zip.private_.arrays.ArrayUtils;
import com.aspose.zip.private_.diagnostics.Assertions;

class DeflateWindow {
	private byte[] buffer;
	private int position;
	private int end;
	private int[] prev;
	private int[] head;

	public DeflateWindow() {
		initBuffers();
	}

	public final int available() {
		Assertions.check(((end - position) >= 0),
				StringDecoder.decode(new byte[] {}));
		return this.end - this.position;
	}

	public final WindowSnapshot snapshot() {
		WindowSnapshot snap = new WindowSnapshot();
		snap.setBuffer(this.buffer);
		snap.setOffset(this.position);
		snap.setCount(this.end - this.position);
		return snap;
	}

	public final void reset() {
		initBuffers();
	}

	private void initBuffers() {
		// The extra bytes past 16384 leave room for match comparisons, which read up to 256 bytes
		// beyond a position below 16384.
		this.buffer = new byte[16645];
		this.prev = new int[8449];
		this.head = new int[2048];
		// Starting at 8192 keeps every stored position nonzero, so 0 in head or prev means no
		// earlier occurrence.
		this.position = 8192;
		this.end = this.position;
	}

	public final int freeSpace() {
		return 16384 - this.end;
	}

	public final void appendInput(byte[] data, int index, int count) {
		ArrayUtils.copy(data, index, this.buffer, this.end, count);
		this.end += count;
	}

	public final void slideWindow() {
		// The 8192 bytes before position become the history at the start of the buffer; chain
		// entries that would land at or below 0 are cleared.
		ArrayUtils.copy(this.buffer, this.position - 8192, this.buffer, 0, 8192);

		for (int i = 0; i < this.head.length; i++) {
			int val = head[i] - 8192;
			if (val <= 0) {
				head[i] = 0;
			} else {
				head[i] = val & 0xffff;
			}
		}

		for (int i = 0; i < 8192; i++) {
			long val = (prev[i] - 8192L);
			if (val <= 0) {
				prev[i] = 0;
			} else {
				prev[i] = (int) val;
			}
		}
		position = 8192;
		end = position;
	}

	private long updateHash(long h, byte val) {
		// Each byte shifts the hash by 4, so after three more updates it has moved 12 bits and no
		// longer reaches the 11-bit bucket index.
		return ((((h & 0xffffffffL) << 4) & 0xffffffffL) ^ (val & 0xff)) & 0xffffffffL;
	}

	/**
	 * Adds the byte at position+2 to the hash, makes position the bucket head, links it to the old
	 * head and returns that old head.
	 */
	private long insertHash(long[] hUpdate) {
		hUpdate[0] = updateHash(hUpdate[0], this.buffer[position + 2]);
		long match = (this.head[(int) ((hUpdate[0] & 0x7ff) & 0xffffffffL)] & 0xffff);
		this.head[(int) ((hUpdate[0] & 0x7ff) & 0xffffffffL)] = position & 0xffff;
		this.prev[position & 8191] = (int) (match & 0xffffL);
		return match & 0xffffffffL;
	}

	private void insertSkipped(long[] hUpdate, int count) {

		Assertions.check(count > 0,
				StringDecoder.decode(new byte[] {}));

		// When no more than count bytes remain it only advances; otherwise it hashes each of the
		// count-1 skipped positions.
		if ((end - position) <= count) {
			position += count - 1;
		} else {
			while (--count > 0) {
				insertHash(hUpdate);
				this.position++;
			}
		}
	}

	// One step of the fast deflate match search: emits a literal or a match to the sink
	final boolean compressStep(DeflateSink sink) {
		Assertions.check(((position >= 8192) && (position < 16384)),
				StringDecoder.decode(new byte[] {}));

		long hUpdate = updateHash(0L, this.buffer[position]);
		hUpdate = updateHash(hUpdate & 0xffffffffL, this.buffer[position + 1]);

		int match;
		int matchLen;

		if ((end - position) <= 3) {
			match = 0;
			matchLen = 0;
		} else {
			long[] longPass = new long[] { hUpdate & 0xffffffffL };
			match = (int) insertHash(longPass);
			hUpdate = longPass[0];
			if (match != 0) {
				int[] matchPos = new int[] { 0 };
				// Searches at most 32 chain entries; the value stored in matchPos is the distance
				// minus one.
				matchLen = findLongestMatch(match, matchPos, 0x20, 0x20);
				match = matchPos[0];

				if ((position + matchLen) > end) {
					matchLen = end - position;
				}
			} else {
				matchLen = 0;
			}
		}

		if (matchLen < 3) {
			sink.setKind(1);
			sink.setLiteral(buffer[this.position]);
			this.position++;
		} else {
			this.position++;

			// Short matches get a lazy check: if the match one byte later is longer, the current
			// byte is sent as a literal together with that match (kind 3).
			if (matchLen <= 6) {
				int nextMatchLen;
				int nextMatch = 0;

				long[] longPass = new long[] { hUpdate & 0xffffffffL };
				int nextCandidate = (int) insertHash(longPass);
				hUpdate = longPass[0];

				if (nextCandidate != 0) {
					int[] matchPos = new int[] { 0 };
					nextMatchLen = (matchLen < 4)
							? findLongestMatch(nextCandidate, matchPos, 0x20, 0x20)
							: findLongestMatch(nextCandidate, matchPos, 8, 0x20);
					nextMatch = matchPos[0];

					if ((position + nextMatchLen) > end) {
						nextMatchLen = end - position;
					}
				} else {
					nextMatchLen = 0;
				}

				if (nextMatchLen > matchLen) {
					sink.setKind(3);
					sink.setLiteral(buffer[this.position - 1]);
					sink.setDistance(nextMatch);
					sink.setLength(nextMatchLen);
					this.position++;
					long[] longPassNextMatchLen = new long[] { hUpdate & 0xffffffffL };
					// Position is now on the later match's second byte, so skipping nextMatchLen-1
					// positions lands just past it.
					insertSkipped(longPassNextMatchLen, nextMatchLen);
					hUpdate = longPassNextMatchLen[0];
				} else {
					sink.setKind(2);
					sink.setDistance(match);
					sink.setLength(matchLen);
					matchLen--;
					this.position++;
					long[] longPassMatchLen = new long[] { hUpdate & 0xffffffffL };
					insertSkipped(longPassMatchLen, matchLen);
					hUpdate = longPassMatchLen[0];
				}
			} else {
				sink.setKind(2);
				sink.setDistance(match);
				sink.setLength(matchLen);

				long[] longPassMatchLen = new long[] { hUpdate & 0xffffffffL };
				insertSkipped(longPassMatchLen, matchLen);
				hUpdate = longPassMatchLen[0];
			}
		}

		if (position == 16384) {
			slideWindow();
		}

		return true;
	}

	private int findLongestMatch(int matchPos, int[] foundMatch, int maxChainLength, int goodMatchLength) {
		int maxMatch = 0;
		int scanMaxDist = position - 8192;
		int currentMatch = 0;
		byte scanEnd = buffer[position];

		// Stops once a candidate lies 8192 or more bytes back; a 0 link also ends the loop,
		// because position is at least 8192.
		while (matchPos > scanMaxDist) {
			if ((this.buffer[matchPos + maxMatch]) == scanEnd) {
				int h = 0;
				// The scanEnd test above rejects a candidate early when the byte at the current
				// best length differs.
				while (h < 257 && ((this.buffer[(this.position + h)]) & 0xff) == (this.buffer[(matchPos + h)] & 0xff)) {
					h++;
				}

				if (h > maxMatch) {
					currentMatch = matchPos;
					maxMatch = h;
					if (maxMatch > goodMatchLength) {
						break;
					}
					scanEnd = buffer[position + maxMatch];
				}
			}

			if (--maxChainLength == 0) {
				break;
			}
			matchPos = prev[matchPos & 8191] & 0xffff;
		}

		// Example: position 9000 and match start 8990 give 9 for a 10-byte distance.
		foundMatch[0] = this.position - currentMatch - 1;
		if ((maxMatch == 3) && (foundMatch[0] >= 16384)) {
			return 0;
		} else {
			return maxMatch;
		}
	}
}
