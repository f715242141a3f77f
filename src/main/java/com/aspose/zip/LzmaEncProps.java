package com.aspose.zip;

/**
 * LZMA encoder properties: a level, a dictionary size and a thread count, where 0 and -1 mean
 * "derive from the level" as the LZMA SDK's normalization does.
 */
final class LzmaEncProps {
    public int level;
    public int dictSize;
    public int numThreads;

    private LzmaEncProps() {
        level = 5;
        numThreads = -1;
    }

    public LzmaEncProps(LzmaEncProps other) {
        level = other.level;
        dictSize = other.dictSize;
        numThreads = other.numThreads;
    }

    public static LzmaEncProps createDefault() {
        return new LzmaEncProps();
    }

    public void normalize() {
        if (level < 0) {
            level = 5;
        }
        if (dictSize == 0) {
            dictSize = level <= 3 ? 1 << (level * 2 + 16) : level <= 6 ? 1 << (level + 19) : level <= 7 ? 1 << 25 : 1 << 26;
        }
        if (numThreads < 0) {
            // From level 5 on, the binary-tree match finder runs in a second thread.
            numThreads = level >= 5 ? 2 : 1;
        }
    }

    public int getNumThreads() {
        return numThreads;
    }

    public void setNumThreads(int value) {
        numThreads = value;
    }

    public int getDictSize() {
        return dictSize;
    }
}
