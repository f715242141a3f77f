/*
 * An ArgumentException for a value outside its valid range; the no-argument constructor carries no
 * message.
 */
package com.aspose.zip.exceptions;

public class ArgumentOutOfRangeException extends ArgumentException {
    public ArgumentOutOfRangeException() {
    }

    public ArgumentOutOfRangeException(String paramName) {
        super(paramName, "Specified argument was out of the range of valid values.");
    }
}
