/*
 * Declares deepClone, which returns a copy of the object as Object.
 */
package com.aspose.zip.private_.system;

public interface Copyable {
    Object deepClone();
}
