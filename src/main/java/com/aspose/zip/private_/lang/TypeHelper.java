/*
 * Tells whether a value is an instance of a class; null never is.
 */
package com.aspose.zip.private_.lang;

public final class TypeHelper {
    private TypeHelper() {
    }

    public static boolean isInstance(Object value, Class<?> type) {
        return type.isInstance(value);
    }
}
