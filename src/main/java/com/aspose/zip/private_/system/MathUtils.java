/*
 * Integer minimum, handed on to Math.min.
 */
package com.aspose.zip.private_.system;

public final class MathUtils {
    private MathUtils() {
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }
}
