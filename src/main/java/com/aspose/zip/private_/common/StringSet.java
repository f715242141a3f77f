package com.aspose.zip.private_.common;

/**
 * A fixed set of names.
 */
public final class StringSet {
    private final String[] names;

    public StringSet(String... names) {
        this.names = names;
    }
}
