package com.aspose.zip.private_.threading;

/**
 * Something a thread can wait on until it is signalled.
 */
public abstract class WaitHandle {
    /**
     * Waits up to timeoutMillis for the signal and tells whether it came.
     */
    public abstract boolean waitOne(long timeoutMillis);
}
