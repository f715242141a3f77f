package com.aspose.zip.private_.c;

/**
 * Copyable under the name copy.
 */
public interface Copyable extends com.aspose.zip.private_.system.Copyable {
    Object copy();

    @Override
    default Object deepClone() {
        return copy();
    }
}
