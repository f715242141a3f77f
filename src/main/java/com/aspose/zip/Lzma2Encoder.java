/*
 * Writes LZMA2-style chunks: each is either LZMA-compressed behind a 5-byte header, 6 when the
 * properties byte is due, or stored raw in pieces of up to 64 KiB behind 3-byte headers.
 * initEncoder must run first; it configures lzmaEncoder and sets the flags that make the next
 * compressed chunk reset state and carry properties. encode calls encodeChunk on one reusable
 * buffer until a chunk comes back empty, an error occurs or progress asks to stop. position counts
 * uncompressed bytes already emitted and picks the reset codes in chunk headers.
 */
package com.aspose.zip;

import com.aspose.zip.exceptions.InvalidOperationException;

final class Lzma2Encoder {
    /**
     * Must be assigned before initEncoder, which dereferences it.
     */
    LzmaEnc lzmaEncoder;
    private long position;

    public final long getPosition() {
        return this.position;
    }

    private void setPosition(long value) {
        this.position = value;
    }

    /**
     * First byte of the properties produced by writeProperties; copied into the next compressed
     * chunk header while propsPending is set.
     */
    private byte props;
    /**
     * Set by initEncoder and cleared together with propsPending after a compressed chunk; raw
     * chunks leave both set, so the next compressed chunk still resets state and carries
     * properties.
     */
    private boolean stateReset;
    private boolean propsPending;

    /**
     * Applies the LZMA properties, then captures the properties bytes; the first nonzero code from
     * either step is returned with position and flags left untouched.
     */
    public final int initEncoder(EncoderProps encProps) {
        int i;

        byte[] props = new byte[5];
        long propSize = 5;

        i = lzmaEncoder.setProps(encProps.lzmaProps);
        if (i != 0) {
            return i;
        }

        i = lzmaEncoder.writeProperties(BytePointer.wrap(props), new long[]{propSize});

        if (i != 0) {
            return i;
        }
        this.setPosition(0);
        this.props = props[0];
        this.stateReset = true;
        this.propsPending = true;

        return 0;
    }

    /**
     * On entry outPos[0] is the space in out; on return it holds the bytes produced, or 0 on the
     * early returns. Returns 7 when not even the header fits.
     */
    public final int encodeChunk(BytePointer out, long[] outPos, SeqOutStream outStream) {
        long maxPack;
        long headerSize;
        long maxUnpack;
        long inSize = outPos[0];
        // The compressed attempt may consume up to 2 MiB of input, while the room after the header
        // bounds its compressed output.
        maxPack = 2 * 1024 * 1024;
        headerSize = 5 + (this.propsPending ? 1 : 0);

        outPos[0] = 0;

        if (inSize < headerSize) {
            return 7;
        }
        maxUnpack = inSize - headerSize;

        int result;
        long inAvail;
        long outAvail;

        // Saved so the encoder can be rolled back with restoreState when the chunk is stored raw
        // instead.
        this.lzmaEncoder.saveState();

        long[] inAvailArr = new long[1];
        inAvailArr[0] = maxUnpack;
        long[] outAvailArr = new long[1];
        outAvailArr[0] = maxPack;
        // Compressed bytes land after the reserved header space; afterwards inAvail holds the
        // compressed size and outAvail the uncompressed size, as the header and copy code below
        // use them.
        result = this.lzmaEncoder.codeOneMemBlock(this.stateReset, out.plus(headerSize).copy(), inAvailArr, 65536L, outAvailArr);
        inAvail = inAvailArr[0];
        outAvail = outAvailArr[0];

        // No input consumed: with result 0 the caller sees outPos 0 and stops.
        if (outAvail == 0) {
            return result;
        }

        boolean useCopyBlock;

        // store the chunk uncompressed when compression failed or does not pay off
        if (result == 0) {
            // Example: 1000 input bytes compressed to 999 go raw, since 999 + 2 >= 1000;
            // compressed output above 64 KiB also forces raw storage.
            if (inAvail + 2 >= outAvail || inAvail > 65536) {
                useCopyBlock = true;
            } else {
                useCopyBlock = false;
            }
        } else if (result == 7) {
            useCopyBlock = true;
        } else {
            return result;
        }

        if (useCopyBlock) { // use raw
            long pos = 0;
            while (outAvail > 0) {
                // Each piece's header stores its length minus 1, big-endian, e.g. 65536 is written
                // as 0xFF 0xFF.
                long curSize = outAvail < 65536 ? outAvail : 65536;
                // The piece's data plus its 3 header bytes must fit in what is left of out.
                if (inSize - pos < curSize + 3) {
                    return 7;
                }
                out.set(pos++, (byte) (getPosition() == 0 ? 1 : 2)); // the first chunk also resets the dictionary

                out.set(pos++, (byte) ((curSize - 1) >> 8));
                out.set(pos++, (byte) (curSize - 1));

                // The source is the outAvail bytes just before the encoder's current buffer
                // pointer, the uncompressed input just consumed; overlapping ranges in one array
                // are refused.
                final BytePointer buf = out.plus(pos), src = this.lzmaEncoder.getCurrentBuffer().minus(outAvail);
                int count = Math.toIntExact(curSize);
                if (buf.array == src.array && src.getOffset() < buf.getOffset() + count && buf.getOffset() < src.getOffset() + count) {
                    throw new InvalidOperationException(EncodedStrings.decode(new byte[]{}));
                }
                com.aspose.zip.private_.system.Buffer.blockCopy(com.aspose.zip.private_.system.Array.wrap(src.array), src.getOffset(),
                        com.aspose.zip.private_.system.Array.wrap(buf.array), buf.getOffset(), count);

                outAvail -= curSize;
                pos += curSize;

                this.setPosition(com.aspose.zip.private_.convert.Operators.cast(Long.valueOf(this.getPosition()
                        + com.aspose.zip.private_.convert.Operators.cast(Long.valueOf(curSize), 10)), 11));

                // With a stream, each piece is written at once and out is reused from offset 0
                // while outPos accumulates; without one, pieces pile up in out and outPos marks
                // their end.
                if (outStream != null) {
                    outPos[0] += pos;
                    if (outStream.write(out.copy(), pos) != pos) {
                        return 9;
                    }
                    pos = 0;
                    continue;
                }
                outPos[0] = pos;
            }

            // Returns here, skipping the write at the end, because the pieces were already
            // handled.
            this.lzmaEncoder.restoreState();
            return 0;
        } else { // use lzma
            {
                long pp = 0;
                long unpack = outAvail;
                long pack = inAvail;

                // Both sizes are stored minus 1, uncompressed in 21 bits and compressed in 16;
                // e.g. 2 MiB uncompressed becomes 0x1FFFFF, putting 0x1F in the low bits of the
                // first byte.
                unpack--;
                pack--;

                // chunk control mode, encoded in bits 5-6 of the first header byte
                long control;

                // 3 for the stream's first chunk, 0 with no reset pending, 1 for a reset without
                // properties, 2 for both; the 0x80 bit tells these headers apart from the 1 and 2
                // of raw ones.
                if (this.getPosition() == 0) {
                    control = 3;
                } else if (!this.stateReset) {
                    control = 0;
                } else if (!this.propsPending) {
                    control = 1;
                } else {
                    control = 2;
                }

                out.set(pp++, (byte) (0x80 | (control << 5) | (int) (unpack >> 16) & 0x1F));
                out.set(pp++, (byte) (unpack >> 8));
                out.set(pp++, (byte) unpack);
                out.set(pp++, (byte) (pack >> 8));
                out.set(pp++, (byte) pack);
                if (this.propsPending) {
                    out.set(pp++, props);
                }
                this.propsPending = false;
                this.stateReset = false;
                // headerSize becomes the full chunk length, header plus compressed bytes, for the
                // write and outPos below.
                headerSize += inAvail;
            }

            this.setPosition(com.aspose.zip.private_.convert.Operators.cast(Long.valueOf(this.getPosition()
                    + com.aspose.zip.private_.convert.Operators.cast(Long.valueOf(outAvail), 10)), 11));
        }

        if (outStream != null) {
            if (outStream.write(out.copy(), headerSize) != headerSize) {
                return 9;
            }
        }
        outPos[0] = headerSize;
        return 0;
    }

    /**
     * Allocates the output buffer on first use (2 if allocation fails), initializes and prepares
     * the encoder, then emits chunks until one is empty. With erorFlag set it finishes the encoder
     * and, if nothing failed, appends one zero byte. An encodeChunk error takes precedence over a
     * progress stop in the result.
     */
    public final int encode(Lzma2EncContext request, SeqOutStream outStream, SeqInStream inStream, CompressProgress progress, boolean erorFlag) {
        long chunkSize = 2 * 1024 * 1024;

        if (request.outBuffer == null) { // lazy alloc
            request.outBuffer = request.allocator.allocate(65536 + 16);
            if (request.outBuffer == null) {
                return 2;
            }
        }

        int res = 0;
        int wrcRes = 0;

        res = this.initEncoder(request.props);
        if (res != 0) {
            return res;
        }

        res = this.lzmaEncoder.prepare(inStream, chunkSize, request.allocator, request.bigAllocator);
        if (res != 0) {
            return res;
        }

        long writtenSize = 0;
        while (true) {
            long[] packSize = new long[1];
            // Reset every round because encodeChunk overwrites it with the bytes produced.
            packSize[0] = 65536 + 16;
            res = this.encodeChunk(BytePointer.wrap(request.outBuffer), packSize, outStream);

            if (res != 0) {
                break;
            }
            writtenSize += com.aspose.zip.private_.convert.Operators.cast(packSize[0], 11);
            wrcRes = progressCheck(progress, this.getPosition(), writtenSize);
            if (wrcRes != 0 || packSize[0] == 0) {
                break;
            }
        }

        if (erorFlag) {
            this.lzmaEncoder.finish();
            if (res == 0 && wrcRes == 0) {
                if (outStream.write(BytePointer.wrap(new byte[1]), 1) != 1) {
                    return 9;
                }
            }
        }

        return res != 0 ? res : wrcRes;
    }

    /**
     * Yields 10 when a callback is present and returns nonzero; without a callback encoding never
     * stops here.
     */
    private static int progressCheck(CompressProgress progress, long inSize, long outSize) {
        return progress != null && progress.progress(inSize, outSize) != 0 ? 10 : 0;
    }
}
