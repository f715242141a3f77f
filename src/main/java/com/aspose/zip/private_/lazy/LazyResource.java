/*
 * Captures an owner, key and state from a source, and lazily builds a manual-reset wait handle
 * that callers can wait on until disposal. Both methods that touch the event hold the object lock,
 * so any handle ends up signalled once disposed is set.
 */
package com.aspose.zip.private_.lazy;

import com.aspose.zip.private_.source.ResourceSource;
import com.aspose.zip.private_.core.StateResource;
import com.aspose.zip.private_.core.ResourceOwner;
import com.aspose.zip.private_.threading.ManualEvent;
import com.aspose.zip.private_.threading.WaitHandle;

public class LazyResource implements StateResource {

    private ResourceOwner owner;
    private Object key;
    private Object state;
    private ManualEvent resource;
    private boolean disposed;

    public LazyResource(ResourceSource source) {
        owner = source.getOwner();
        state = source.getState();
        key = source.getKey();
    }

    // Creates the event on first use, already signalled if disposed.
    private void ensureResource() {
        synchronized (this) {
            // Sharing the lock with dispose means no waiter misses disposal: a handle made
            // afterwards starts signalled, and one made earlier is signalled by dispose.
            if (resource == null)
                resource = new ManualEvent(disposed);
        }
    }

    // Marks this as disposed, signals the event and notifies the owner.
    public void dispose() {
        synchronized (this) {
            disposed = true;
            if (resource != null)
                resource.signal();
        }

        // Release runs outside the lock and is skipped when the source gave no owner.
        if (owner != null)
            owner.release(this);
    }

    @Override
    public Object getState() {
        return state;
    }

    @Override
    public WaitHandle getResource() {
        ensureResource();
        return resource;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
