/*
 * Enumerable collection that also reports how many elements it holds.
 */
package com.aspose.zip.private_.Collections.Generic;

public interface IGenericCollection<T> extends IGenericEnumerable<T> {
    int size();
}
