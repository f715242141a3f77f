package com.aspose.zip.private_.Collections.Generic;

import com.aspose.zip.private_.Collections.IEnumerator;

/**
 * An enumerator whose items are of type T.
 */
public interface IGenericEnumerator<T> extends IEnumerator {
    @Override
    T next();
}
