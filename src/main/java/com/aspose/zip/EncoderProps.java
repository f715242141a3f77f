/*
 * Holds the settings for a block-splitting encoder: LZMA encoder properties, a block size and
 * block and total thread counts, where -1 threads and a zero block size mean "pick automatically".
 * setLzmaProps, or reset for defaults, installs properties and returns the derived values to those
 * markers, so prepare has to be called afterwards. prepare reconciles the thread counts, writes
 * the LZMA share back, normalizes the properties and derives a block size when none was given.
 */
package com.aspose.zip;

final class EncoderProps {
    public EncoderProps() {
    }

    /**
     * Builds a new LzmaEncProps from the source's, so setNumThreads and normalize in prepare act
     * on this object's properties rather than on the source's object.
     */
    public EncoderProps(EncoderProps other) {
        this.lzmaProps = new LzmaEncProps(other.lzmaProps);
        this.blockSize = other.blockSize;
        this.blockThreads = other.blockThreads;
        this.totalThreads = other.totalThreads;
    }

    public LzmaEncProps lzmaProps;
    public long blockSize;
    public int blockThreads;
    public int totalThreads;

    public final void reset() {
        setLzmaProps(null);
    }

    public final void setLzmaProps(LzmaEncProps lzmaProps) {
        this.lzmaProps = lzmaProps != null ? lzmaProps : LzmaEncProps.createDefault();
        this.totalThreads = -1;
        this.blockThreads = -1;
        this.blockSize = 0;
    }

    public final void prepare() {
        // The normalized copy only supplies the effective LZMA thread count; this.lzmaProps stays
        // unnormalized until its thread count is written back.
        LzmaEncProps normalized = new LzmaEncProps(this.lzmaProps);
        normalized.normalize();

        int threads = normalized.getNumThreads();
        int lzmaThreads = this.lzmaProps.getNumThreads();
        int blockThreads = this.blockThreads, totalThreads = this.totalThreads;

        if (blockThreads > 32) {
            blockThreads = 32;
        }

        // No total given: it becomes the normalized LZMA thread count times the block threads,
        // e.g. 2 LZMA threads with unset block threads (made 1) give a total of 2.
        if (totalThreads <= 0) {
            if (blockThreads <= 0) {
                blockThreads = 1;
            }

            totalThreads = threads * blockThreads;
        } else if (blockThreads <= 0) {
            blockThreads = totalThreads / threads;
            if (blockThreads == 0) {
                lzmaThreads = 1;
                blockThreads = totalThreads;
            }

            if (blockThreads > 32) {
                blockThreads = 32;
            }
        } else if (lzmaThreads <= 0) {
            lzmaThreads = totalThreads / blockThreads;
            if (lzmaThreads == 0) {
                lzmaThreads = 1;
            }
        } else {
            totalThreads = threads * blockThreads;
        }

        this.lzmaProps.setNumThreads(lzmaThreads);
        this.blockThreads = blockThreads;
        this.totalThreads = totalThreads;

        this.lzmaProps.normalize();
        if (this.blockSize == 0) {
            // four times the encoder's dictionary, kept within 1 MiB..256 MiB but never below the encoder's
            long dictSize = this.lzmaProps.getDictSize() & 0xFFFFFFFFL;
            long blockSize = dictSize << 2;
            final long minBlockSize = (1 << 20);
            final long maxBlockSize = (1 << 28);

            if (blockSize < minBlockSize) {
                blockSize = minBlockSize;
            }
            if (blockSize > maxBlockSize) {
                blockSize = maxBlockSize;
            }

            // Example: a 512 MiB dictionary gives 2 GiB, capped to 256 MiB, then raised back to
            // 512 MiB so a block holds a whole dictionary.
            if (blockSize < dictSize) {
                blockSize = dictSize;
            }

            this.blockSize = blockSize;
        }
    }
}
