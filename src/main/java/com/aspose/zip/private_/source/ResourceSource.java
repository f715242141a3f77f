package com.aspose.zip.private_.source;

import com.aspose.zip.private_.core.ResourceOwner;

/**
 * What a lazy resource is made from: its owner, state and key, handed in by the caller.
 */
public interface ResourceSource {
    ResourceOwner getOwner();

    Object getState();

    Object getKey();
}
