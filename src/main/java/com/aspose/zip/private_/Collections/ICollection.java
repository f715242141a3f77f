package com.aspose.zip.private_.Collections;

import com.aspose.zip.private_.system.ArrayUtil;

/**
 * A sized collection that copies its items into an array. Its iterator is an IEnumerator, which
 * both enumerator methods hand out unless a collection makes its own.
 */
public interface ICollection extends IEnumerable {
    int size();

    void copyTo(ArrayUtil array, int index);

    @Override
    default IEnumerator getLegacyEnumerator() {
        return (IEnumerator) iterator();
    }

    default IEnumerator getEnumerator() {
        return (IEnumerator) iterator();
    }
}
