/*
 * An ArgumentException whose message says the named parameter was null.
 */
package com.aspose.zip.exceptions;

public class ArgumentNullException extends ArgumentException {
    public ArgumentNullException(String paramName) {
        super(paramName, "Value cannot be null.");
    }
}
