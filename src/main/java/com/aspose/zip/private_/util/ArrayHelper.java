package com.aspose.zip.private_.util;

/**
 * Another name for the array view com.aspose.zip.private_.system.ArrayUtil.
 */
public final class ArrayHelper extends com.aspose.zip.private_.system.ArrayUtil {
    private ArrayHelper() {
    }
}
