package com.aspose.zip.private_.e;

import java.text.Collator;

/**
 * A culture's order of strings, from the JDK's collation.
 */
public final class CompareInfo {
    private final Collator collator;

    CompareInfo(Collator collator) {
        this.collator = collator;
    }

    public int compare(String a, String b) {
        return collator.compare(a, b);
    }
}
