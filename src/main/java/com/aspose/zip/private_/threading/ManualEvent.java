/*
 * A wait handle that stays signalled once signal is called; waitOne blocks on this object's
 * monitor until the signal or the timeout.
 */
package com.aspose.zip.private_.threading;

/**
 * A manual-reset event: once signalled it stays signalled.
 */
public final class ManualEvent extends WaitHandle {
    private boolean signaled;

    public ManualEvent(boolean initiallySignaled) {
        signaled = initiallySignaled;
    }

    public synchronized void signal() {
        signaled = true;
        notifyAll();
    }

    @Override
    public synchronized boolean waitOne(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        try {
            // The loop checks the flag again after every wake, since wait can return early, and
            // waits only for the time left; a timeout of 0 or less returns at once.
            for (long left = timeoutMillis; !signaled && left > 0; left = deadline - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return signaled;
    }
}
