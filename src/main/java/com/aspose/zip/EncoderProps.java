package com.aspose.zip;

final class EncoderProps {
    public EncoderProps() {
    }

    public EncoderProps(EncoderProps a) {
        this.stream = new LzmaEncProps(a.stream);
        this.dictSize = a.dictSize;
        this.fastBytes = a.fastBytes;
        this.blockSize = a.blockSize;
    }

    public LzmaEncProps stream;
    public long dictSize;
    public int fastBytes;
    public int blockSize;

    public final void reset() {
        setStream(null);
    }

    public final void setStream(LzmaEncProps stream) {
        this.stream = stream != null ? stream : LzmaEncProps.createDefault();
        this.blockSize = -1;
        this.fastBytes = -1;
        this.dictSize = 0;
    }

    public final void prepare() {
        LzmaEncProps stream = new LzmaEncProps(this.stream);
        stream.normalize();

        int threads = stream.getNumThreads();
        int blockSize2 = this.stream.getNumThreads();
        int fb = this.fastBytes, blockSize = this.blockSize;

        if (fb > 32) {
            fb = 32;
        }

        if (blockSize <= 0) {
            if (fb <= 0) {
                fb = 1;
            }

            blockSize = threads * fb;
        } else if (fb <= 0) {
            fb = blockSize / threads;
            if (fb == 0) {
                blockSize2 = 1;
                fb = blockSize;
            }

            if (fb > 32) {
                fb = 32;
            }
        } else if (blockSize2 <= 0) {
            blockSize2 = blockSize / fb;
            if (blockSize2 == 0) {
                blockSize2 = 1;
            }
        } else {
            blockSize = threads * fb;
        }

        this.stream.setNumThreads(blockSize2);
        this.fastBytes = fb;
        this.blockSize = blockSize;

        this.stream.normalize();
        if (this.dictSize == 0) {
            // four times the encoder's dictionary, kept within 1 MiB..256 MiB but never below the encoder's
            long dict = this.stream.getDictSize() & 0xFFFFFFFFL;
            long s = dict << 2;
            final long met = (1 << 20);
            final long met2 = (1 << 28);

            if (s < met) {
                s = met;
            }
            if (s > met2) {
                s = met2;
            }

            if (s < dict) {
                s = dict;
            }

            this.dictSize = s;
        }
    }
}
