/*
 * A runtime exception for a bad argument; the two-argument constructor appends the parameter name
 * after the message.
 */
package com.aspose.zip.exceptions;

public class ArgumentException extends RuntimeException {
    public ArgumentException() {
    }

    public ArgumentException(String message) {
        super(message);
    }

    public ArgumentException(String paramName, String message) {
        super(message + " Parameter name: " + paramName);
    }
}
