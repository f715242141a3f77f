package com.aspose.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EncoderPropsTest {
    @Test
    void defaultsNormalizeAsTheLzmaSdkDoes() {
        EncoderProps props = new EncoderProps();
        props.reset();
        props.prepare();
        assertEquals(2, props.stream.getNumThreads());
        assertEquals(16 << 20, props.stream.getDictSize());
        assertEquals(1, props.fastBytes);
        assertEquals(2, props.blockSize);
        assertEquals(64L << 20, props.dictSize);
    }

    @Test
    void sizesAreBoundedAndDerivedFromEachOther() {
        EncoderProps props = new EncoderProps();
        LzmaEncProps stream = LzmaEncProps.createDefault();
        stream.dictSize = 512 << 20;
        props.setStream(stream);
        props.fastBytes = 40;
        props.prepare();
        assertEquals(512L << 20, props.dictSize);
        assertEquals(32, props.fastBytes);
        assertEquals(64, props.blockSize);

        stream = LzmaEncProps.createDefault();
        stream.level = 1;
        props.setStream(stream);
        props.blockSize = 8;
        props.prepare();
        assertEquals(1 << 20, props.dictSize);
        assertEquals(8, props.fastBytes);
        assertEquals(1, props.stream.getNumThreads());

        props.reset();
        props.blockSize = 1;
        props.prepare();
        assertEquals(1, props.fastBytes);
        assertEquals(1, props.stream.getNumThreads());
    }
}
