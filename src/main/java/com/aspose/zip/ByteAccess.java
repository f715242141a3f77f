package com.aspose.zip;

/**
 * The name HuffmanUtils reads bytes through; ByteArrayUtil does the work.
 */
final class ByteAccess extends ByteArrayUtil {
}
