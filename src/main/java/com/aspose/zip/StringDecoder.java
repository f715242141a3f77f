package com.aspose.zip;

/**
 * Stand-in for the product's hidden-string decoder: it decodes nothing. Every caller passes an
 * empty array and uses the result only as an assertion message.
 */
final class StringDecoder {
    private StringDecoder() {
    }

    static String decode(byte[] encoded) {
        return "";
    }
}
