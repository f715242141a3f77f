/*
 * A runtime exception without a message; callers tell it apart by its type alone.
 */
package com.aspose.zip.exceptions;

public class NotSupportedException extends RuntimeException {
}
