/*
 * Checks that LazyResource takes its state from a ResourceSource and creates its wait handle once,
 * returning the same handle afterwards. It also checks that dispose() signals the handle and
 * reports the resource to the source's owner.
 */
package com.aspose.zip.private_.lazy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.zip.private_.core.ResourceOwner;
import com.aspose.zip.private_.core.StateResource;
import com.aspose.zip.private_.source.ResourceSource;
import com.aspose.zip.private_.threading.WaitHandle;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class LazyResourceTest {
    @Test
    void disposeSignalsTheHandleAndTellsTheOwner() {
        List<StateResource> released = new ArrayList<>();
        ResourceSource source = new ResourceSource() {
            @Override
            public ResourceOwner getOwner() {
                // The owner is a method reference that records each resource handed to it, so the
                // test sees what was released and in what order.
                return released::add;
            }

            @Override
            public Object getState() {
                return "state";
            }

            @Override
            public Object getKey() {
                return "key";
            }
        };
        LazyResource resource = new LazyResource(source);
        assertEquals("state", resource.getState());
        WaitHandle handle = resource.getResource();
        assertSame(handle, resource.getResource());
        // waitOne(0) polls without blocking, so it tells whether the handle is signalled.
        assertFalse(handle.waitOne(0));
        assertFalse(resource.isDisposed());

        resource.dispose();
        assertTrue(resource.isDisposed());
        assertTrue(handle.waitOne(0));
        assertEquals(List.of(resource), released);

        // A handle first requested after dispose() comes back already signalled.
        LazyResource late = new LazyResource(source);
        late.dispose();
        assertTrue(late.getResource().waitOne(0));
        assertEquals(List.of(resource, late), released);
    }
}
