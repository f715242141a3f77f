/*
 * Cannot be created; it exposes ObjectUtil's static methods under this name.
 */
package com.aspose.zip.private_.util;

/**
 * Another name for com.aspose.zip.private_.system.ObjectUtil.
 */
public final class ObjectHelper extends com.aspose.zip.private_.system.ObjectUtil {
    private ObjectHelper() {
    }
}
