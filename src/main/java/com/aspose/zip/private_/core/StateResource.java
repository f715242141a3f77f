package com.aspose.zip.private_.core;

import com.aspose.zip.private_.threading.WaitHandle;

/**
 * A resource with a state and a handle that is signalled once it is disposed.
 */
public interface StateResource {
    Object getState();

    WaitHandle getResource();

    boolean isDisposed();
}
