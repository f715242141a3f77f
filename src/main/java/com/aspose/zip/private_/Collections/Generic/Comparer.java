/*
 * Abstract Comparator base that also holds one shared, package-visible default comparer instance.
 */
package com.aspose.zip.private_.Collections.Generic;

import java.util.Comparator;

public abstract class Comparer<T> implements Comparator<T> {
    @SuppressWarnings("unchecked")
    static final Comparer	defaultComparer = new ObjectComparer<>();
}
