/*
 * Base equality comparer that adapts untyped hash and equality calls to the typed hashOf and
 * areEqual, with a default that delegates to the objects' own hashCode and equals.
 */
package com.aspose.zip.private_.Collections.Generic;

import java.lang.ref.WeakReference;

public abstract class EqualityComparer<T> implements IGenericEqualityComparer<T> {
    /**
     * Null hashes to 0 and equals only null; otherwise the object's own hashCode and equals
     * decide.
     */
    public static final class DefaultComparer<T> extends EqualityComparer<T> {

        @Override
        public int hashOf(T obj) {
            return obj == null ? 0 : obj.hashCode();
        }

        @Override
        public boolean areEqual(T x, T y) {
            if (x == null) {
                return y == null;
            }
            return x.equals(y);
        }
    }

    static WeakReference<EqualityComparer> defaultCache = new WeakReference<EqualityComparer>(null);

    /**
     * Null returns 0 without calling hashOf; the unchecked cast does no runtime check, so a wrong
     * type only fails where hashOf uses it.
     */
    @Override
    public int getHashCode(Object obj) {
        if (obj == null) {
            return 0;
        }
        @SuppressWarnings("unchecked")
        T t = (T) obj;
        return hashOf(t);
    }

    /**
     * Identical references, including two nulls, are equal; a single null is unequal without
     * calling areEqual.
     */
    @Override
    public boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if ((obj1 == null) || (obj2 == null)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        T t1 = (T) obj1;
        @SuppressWarnings("unchecked")
        T t2 = (T) obj2;
        return areEqual(t1, t2);
    }

    @Override
    public abstract int hashOf(T obj);

    @Override
    public abstract boolean areEqual(T x, T y);
}
