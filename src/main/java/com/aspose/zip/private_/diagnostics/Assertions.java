package com.aspose.zip.private_.diagnostics;

/**
 * Debug checks: they fail only when Java assertions are enabled.
 */
public final class Assertions {
    private Assertions() {
    }

    public static void check(boolean condition, String message) {
        assert condition : message;
    }
}
