package com.aspose.zip.private_.Collections.Generic;

import com.aspose.zip.private_.Collections.IEnumerable;

/**
 * Something that hands out enumerators over items of type T.
 */
public interface IGenericEnumerable<T> extends IEnumerable {
    IGenericEnumerator<T> getGenericEnumerator();
}
