package com.aspose.zip.private_.Collections;

/**
 * Something that hands out enumerators over its items.
 */
public interface IEnumerable extends Iterable {
    IEnumerator getLegacyEnumerator();
}
