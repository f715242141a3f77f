package com.aspose.zip.private_.Collections.Generic;

/**
 * The default comparer: orders as the untyped current-culture Comparer does.
 */
final class ObjectComparer<T> extends Comparer<T> {
    @Override
    public int compare(T x, T y) {
        return com.aspose.zip.private_.Collections.Comparer.currentCulture.compare(x, y);
    }
}
