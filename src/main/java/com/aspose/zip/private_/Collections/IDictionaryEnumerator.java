package com.aspose.zip.private_.Collections;

/**
 * An enumerator over the entries of a dictionary.
 */
public interface IDictionaryEnumerator extends IEnumerator {
}
