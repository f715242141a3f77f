package com.aspose.zip.private_.c;

/**
 * com.aspose.zip.private_.system.ObjectUtil, with objectsEqual under the name areEqual.
 */
public final class ObjectUtil extends com.aspose.zip.private_.system.ObjectUtil {
    private ObjectUtil() {
    }

    public static boolean areEqual(Object left, Object right) {
        return objectsEqual(left, right);
    }
}
