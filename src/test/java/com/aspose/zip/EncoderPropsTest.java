/*
 * Checks how EncoderProps.prepare() normalizes its settings from reset defaults and from explicit
 * values: the LZMA thread count and dictionary size, the block thread count, the total thread
 * count and the block size.
 */
package com.aspose.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EncoderPropsTest {
    @Test
    void defaultsNormalizeAsTheLzmaSdkDoes() {
        EncoderProps props = new EncoderProps();
        props.reset();
        props.prepare();
        assertEquals(2, props.lzmaProps.getNumThreads());
        assertEquals(16 << 20, props.lzmaProps.getDictSize());
        assertEquals(1, props.blockThreads);
        assertEquals(2, props.totalThreads);
        assertEquals(64L << 20, props.blockSize);
    }

    @Test
    void sizesAreBoundedAndDerivedFromEachOther() {
        EncoderProps props = new EncoderProps();
        LzmaEncProps lzmaProps = LzmaEncProps.createDefault();
        lzmaProps.dictSize = 512 << 20;
        props.setLzmaProps(lzmaProps);
        props.blockThreads = 40;
        props.prepare();
        // With a 512 MiB dictionary the block size equals the dictionary size, and 40 requested
        // block threads are capped at 32. The total thread count comes out at 64, twice the block
        // threads.
        assertEquals(512L << 20, props.blockSize);
        assertEquals(32, props.blockThreads);
        assertEquals(64, props.totalThreads);

        lzmaProps = LzmaEncProps.createDefault();
        lzmaProps.level = 1;
        props.setLzmaProps(lzmaProps);
        props.totalThreads = 8;
        props.prepare();
        assertEquals(1 << 20, props.blockSize);
        assertEquals(8, props.blockThreads);
        assertEquals(1, props.lzmaProps.getNumThreads());

        props.reset();
        props.totalThreads = 1;
        props.prepare();
        assertEquals(1, props.blockThreads);
        assertEquals(1, props.lzmaProps.getNumThreads());
    }
}
