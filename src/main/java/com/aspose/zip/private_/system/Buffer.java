package com.aspose.zip.private_.system;

/**
 * .NET's Buffer.BlockCopy: for byte arrays it is ArrayUtil.copy.
 */
public final class Buffer extends ArrayUtil {
    private Buffer() {
    }

    public static void blockCopy(Object source, int sourceOffset, Object destination, int destinationOffset, int count) {
        copy(source, sourceOffset, destination, destinationOffset, count);
    }
}
