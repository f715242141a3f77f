package com.aspose.zip.private_.Collections;

import java.util.Iterator;

/**
 * An enumerator as an Iterator over untyped items.
 */
public interface IEnumerator extends Iterator {
}
