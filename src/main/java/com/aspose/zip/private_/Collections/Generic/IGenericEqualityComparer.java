package com.aspose.zip.private_.Collections.Generic;

/**
 * Equality and hashing for keys of type T, typed and untyped.
 */
public interface IGenericEqualityComparer<T> {
    int getHashCode(Object obj);

    boolean equals(Object obj1, Object obj2);

    int hashOf(T obj);

    boolean areEqual(T x, T y);
}
