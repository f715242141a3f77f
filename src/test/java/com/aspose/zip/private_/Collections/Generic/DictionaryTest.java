/*
 * Tests the generic Dictionary: lookups after many adds, removal, null and duplicate keys, and the
 * order in which removed slots are refilled. It also tests enumerators that fail after a change or
 * disposal. Finally it checks the generic default comparer, which orders by the current culture as
 * the untyped comparer does.
 */
package com.aspose.zip.private_.Collections.Generic;

import static com.aspose.zip.private_.Collections.CollectionsTest.items;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.zip.exceptions.ArgumentException;
import com.aspose.zip.exceptions.ArgumentNullException;
import com.aspose.zip.exceptions.InvalidOperationException;
import com.aspose.zip.exceptions.ObjectDisposedException;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.Test;

class DictionaryTest {
    @Test
    void keysAreFoundPastResizesAndRemovedOnes() {
        Dictionary<String, Integer> dictionary = new Dictionary<>();
        for (int i = 0; i < 30; i++) {
            dictionary.add("k" + i, i);
        }
        assertEquals(30, dictionary.size());
        // tryGetValue hands its value out through the first element of a one-slot array.
        Object[] value = new Object[1];
        for (int i = 0; i < 30; i++) {
            assertTrue(dictionary.containsKey("k" + i));
            assertTrue(dictionary.tryGetValue("k" + i, value));
            assertEquals(i, value[0]);
        }
        assertThrows(ArgumentException.class, () -> dictionary.add("k3", 0));
        assertThrows(ArgumentNullException.class, () -> dictionary.add(null, 0));
        assertThrows(ArgumentNullException.class, () -> dictionary.containsKey(null));

        assertTrue(dictionary.remove("k3"));
        assertFalse(dictionary.remove("k3"));
        assertFalse(dictionary.containsKey("k3"));
        // A failed tryGetValue leaves the out slot as it was.
        value[0] = "untouched";
        assertFalse(dictionary.tryGetValue("k3", value));
        assertEquals("untouched", value[0]);

        List<Object> keys = items(dictionary.getKeys());
        List<Object> values = items(dictionary.getValues());
        assertEquals(29, keys.size());
        assertEquals(29, dictionary.getValues().size());
        assertFalse(keys.contains("k3"));
        // The values 0 to 29 sum to 29 * 30 / 2 = 435, and removing k3 takes away 3, leaving 432.
        assertEquals(29 * 30 / 2 - 3, values.stream().mapToInt(v -> (Integer) v).sum());
    }

    @Test
    void aRemovedSlotIsReusedFirst() {
        Dictionary<String, Integer> dictionary = new Dictionary<>();
        dictionary.add("a", 1);
        dictionary.add("b", 2);
        dictionary.add("c", 3);
        dictionary.remove("b");
        dictionary.add("d", 4);
        // The removed "b" slot is refilled by "d", and keys and pairs enumerate in slot order. So
        // "d" comes between "a" and "c" rather than last.
        assertEquals(List.of("a", "d", "c"), items(dictionary.getKeys()));
        assertEquals(List.of(new KeyValuePair<>("a", 1), new KeyValuePair<>("d", 4), new KeyValuePair<>("c", 3)), items(dictionary));
    }

    @Test
    void enumeratorsFailOnceTheDictionaryChanges() {
        Dictionary<String, Integer> dictionary = new Dictionary<>();
        dictionary.add("a", 1);
        Dictionary.Enumerator<String, Integer> enumerator = dictionary.getEnumerator();
        // getCurrent throws before the first hasNext() and again after hasNext() has returned
        // false. hasNext() itself moves to the next entry.
        assertThrows(InvalidOperationException.class, enumerator::getCurrent);
        assertTrue(enumerator.hasNext());
        assertEquals(new KeyValuePair<>("a", 1), enumerator.getCurrent());
        assertFalse(enumerator.hasNext());
        assertThrows(InvalidOperationException.class, enumerator::getCurrent);

        Iterator keys = dictionary.getKeys().iterator();
        Iterator values = dictionary.getValues().iterator();
        dictionary.add("b", 2);
        // Adding an entry invalidates key and value iterators made earlier, even before their
        // first step.
        assertThrows(InvalidOperationException.class, keys::hasNext);
        assertThrows(InvalidOperationException.class, values::hasNext);
        Dictionary.Enumerator<String, Integer> disposed = dictionary.getEnumerator();
        disposed.dispose();
        // After dispose(), even hasNext() throws, with ObjectDisposedException.
        assertThrows(ObjectDisposedException.class, disposed::hasNext);
    }

    @Test
    void defaultComparerOrdersAsTheUntypedOne() {
        assertTrue(Comparer.defaultComparer.compare(null, "a") < 0);
        assertTrue(Comparer.defaultComparer.compare("a", "B") < 0);
        // Boxed integers compare by value, so 10 sorts after 2, the reverse of their string order.
        assertTrue(Comparer.defaultComparer.compare(10, 2) > 0);
        // The run sets the default locale to sv-SE, where "äpple" sorts after "zebra".
        com.aspose.zip.private_.Collections.Comparer current = com.aspose.zip.private_.Collections.Comparer.currentCulture;
        assertTrue(com.aspose.zip.private_.Collections.Comparer.invariant.compare("äpple", "zebra") < 0);
        // The invariant comparer places "äpple" before "zebra" and the current-culture one places
        // it after. The generic default agrees with the current culture.
        assertTrue(current.compare("äpple", "zebra") > 0);
        assertTrue(Comparer.defaultComparer.compare("äpple", "zebra") > 0);
    }
}
