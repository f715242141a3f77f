/*
 * An InvalidOperationException whose message names the disposed object.
 */
package com.aspose.zip.exceptions;

public class ObjectDisposedException extends InvalidOperationException {
    public ObjectDisposedException(String objectName) {
        super("Cannot access a disposed object: " + objectName);
    }
}
