/*
 * A runtime exception with no message of its own.
 */
package com.aspose.zip.exceptions;

public class NotImplementedException extends RuntimeException {
}
