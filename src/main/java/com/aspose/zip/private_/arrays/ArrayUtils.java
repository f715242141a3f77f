package com.aspose.zip.private_.arrays;

/**
 * Another name for the array view com.aspose.zip.private_.system.ArrayUtil.
 */
public final class ArrayUtils extends com.aspose.zip.private_.system.ArrayUtil {
    private ArrayUtils() {
    }
}
