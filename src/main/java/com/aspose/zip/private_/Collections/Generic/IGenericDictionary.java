/*
 * Dictionary contract as an enumerable, sized collection of key-value pairs.
 */
package com.aspose.zip.private_.Collections.Generic;

public interface IGenericDictionary<TKey, TValue> extends IGenericCollection<KeyValuePair<TKey, TValue>> {
}
