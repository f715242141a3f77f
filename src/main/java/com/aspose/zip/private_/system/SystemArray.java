package com.aspose.zip.private_.system;

/**
 * Another name for the array view ArrayUtil.
 */
public final class SystemArray extends ArrayUtil {
    private SystemArray() {
    }
}
