/*
 * Wraps a Locale and hands out string comparers built on the JDK Collator for it; the invariant
 * culture uses Locale.ROOT and the current culture the JVM's default locale, read at each call.
 */
package com.aspose.zip.private_.e;

import java.text.Collator;
import java.util.Locale;

/**
 * A culture, for its order of strings.
 */
public final class CultureInfo {
    private final Locale locale;

    private CultureInfo(Locale locale) {
        this.locale = locale;
    }

    public static CultureInfo getInvariantCulture() {
        return new CultureInfo(Locale.ROOT);
    }

    public static CultureInfo getCurrentCulture() {
        return new CultureInfo(Locale.getDefault());
    }

    public CompareInfo getCompareInfo() {
        return new CompareInfo(Collator.getInstance(locale));
    }
}
