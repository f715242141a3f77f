package com.aspose.zip.private_.core;

/**
 * Told when a resource it owns is disposed.
 */
public interface ResourceOwner {
    void release(StateResource resource);
}
