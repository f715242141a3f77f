/*
 * A runtime exception with an optional message, and the base of ObjectDisposedException.
 */
package com.aspose.zip.exceptions;

public class InvalidOperationException extends RuntimeException {
    public InvalidOperationException() {
    }

    public InvalidOperationException(String message) {
        super(message);
    }
}
