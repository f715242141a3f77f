/*
 * Tests the untyped BitArray, Stack, Comparer and DictionaryEntry. It covers copying bits into
 * typed arrays, stack order and growth, and argument checks that throw the library's exception
 * types. It also covers enumerators that fail before their first step, after the end or after a
 * change, and null-first, culture-aware comparison. The items helper is shared with the generic
 * dictionary tests.
 */
package com.aspose.zip.private_.Collections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.zip.exceptions.ArgumentException;
import com.aspose.zip.exceptions.ArgumentNullException;
import com.aspose.zip.exceptions.ArgumentOutOfRangeException;
import com.aspose.zip.exceptions.InvalidOperationException;
import com.aspose.zip.private_.system.ArrayUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.Test;

public class CollectionsTest {
    /**
     * Collects what the iterable yields, in order, so that enumeration order can be compared with
     * a List.
     */
    public static List<Object> items(Iterable iterable) {
        List<Object> items = new ArrayList<>();
        for (Object item : iterable) {
            items.add(item);
        }
        return items;
    }

    @Test
    void bitArrayReadsCopiesAndEnumeratesItsBits() {
        // Bits are read from each int starting at its lowest bit. 0x80000005 sets bits 0, 2 and
        // 31, the next word 3 sets bits 32 and 33, and the length 36 cuts off the rest.
        BitArray bits = new BitArray(new int[] {0x80000005, 3}, 36);
        BitArray copy = new BitArray(bits);
        List<Object> expected = new ArrayList<>();
        for (int i = 0; i < 36; i++) {
            expected.add(i == 0 || i == 2 || i == 31 || i == 32 || i == 33);
            assertEquals(expected.get(i), copy.get(i));
        }
        assertEquals(expected, items(copy));
        assertThrows(ArgumentOutOfRangeException.class, () -> bits.getBit(36));
        assertThrows(ArgumentOutOfRangeException.class, () -> bits.getBit(-1));

        boolean[] flags = new boolean[37];
        bits.copyTo(ArrayUtil.wrap(flags), 1);
        // A boolean target gets one flag per bit from the start index, so bit 0 lands at index 1
        // and bit 33 at index 34.
        assertTrue(flags[1] && !flags[2] && flags[3] && flags[34] && !flags[36]);
        Byte[] boxed = new Byte[5];
        bits.copyTo(ArrayUtil.wrap(boxed), 0);
        // Byte targets take 8 bits per element, low byte first, so 36 bits fill 5 bytes: 05 00 00
        // 80, then 03 for bits 32 to 35.
        assertArrayEquals(new Byte[] {5, 0, 0, (byte) 0x80, 3}, boxed);
        byte[] raw = new byte[6];
        bits.copyTo(ArrayUtil.wrap(raw), 1);
        assertArrayEquals(new byte[] {0, 5, 0, 0, (byte) 0x80, 3}, raw);
        int[] words = new int[3];
        bits.copyTo(ArrayUtil.wrap(words), 1);
        assertArrayEquals(new int[] {0, 0x80000005, 3}, words);
        Integer[] boxedWords = new Integer[2];
        bits.copyTo(ArrayUtil.wrap(boxedWords), 0);
        assertArrayEquals(new Integer[] {0x80000005, 3}, boxedWords);

        // A copy of a 20-bit array keeps the length 20, and a 3-byte target, ceil(20 / 8), is
        // accepted.
        BitArray small = new BitArray(new BitArray(new int[] {-1}, 20));
        assertEquals(20, small.size());
        assertTrue(small.get(19));
        byte[] three = new byte[3];
        small.copyTo(ArrayUtil.wrap(three), 0);
        assertArrayEquals(new byte[] {-1, -1, -1}, three);
    }

    @Test
    void bitArrayRejectsBadTargetsAndMisusedEnumerators() {
        BitArray bits = new BitArray(new int[] {1}, 8);
        assertThrows(ArgumentNullException.class, () -> bits.copyTo(null, 0));
        assertThrows(ArgumentOutOfRangeException.class, () -> bits.copyTo(ArrayUtil.wrap(new boolean[8]), -1));
        // Index 8 leaves no room, and index 1 leaves only 7 slots for 8 bits. Both are argument
        // errors, as is an unsupported element type.
        assertThrows(ArgumentException.class, () -> bits.copyTo(ArrayUtil.wrap(new boolean[8]), 8));
        assertThrows(ArgumentException.class, () -> bits.copyTo(ArrayUtil.wrap(new boolean[8]), 1));
        assertThrows(ArgumentException.class, () -> bits.copyTo(ArrayUtil.wrap(new String[8]), 0));
        new BitArray(new int[0], 0).copyTo(ArrayUtil.wrap(new boolean[0]), 0);

        Iterator enumerator = bits.iterator();
        // Before any hasNext() call there is no current element, so next() throws.
        assertThrows(InvalidOperationException.class, enumerator::next);
        // hasNext() advances one bit per call, so it returns true exactly 8 times for 8 bits and
        // then false.
        for (int i = 0; i < 8; i++) {
            assertTrue(enumerator.hasNext());
        }
        assertFalse(enumerator.hasNext());
        assertThrows(InvalidOperationException.class, enumerator::next);
    }

    @Test
    void stackGrowsAndHandsOutItsTopFirst() {
        Stack stack = new Stack(0);
        for (int i = 0; i < 20; i++) {
            stack.push(i);
        }
        assertEquals(20, stack.size());
        List<Object> topFirst = new ArrayList<>();
        for (int i = 19; i >= 0; i--) {
            topFirst.add(i);
        }
        assertEquals(topFirst, items(stack));
        Object[] target = new Object[21];
        stack.copyTo(ArrayUtil.wrap(target), 1);
        assertEquals(topFirst, java.util.Arrays.asList(target).subList(1, 21));

        Stack clone = (Stack) stack.deepClone();
        assertEquals(topFirst, items(clone));
        clone.push("more");
        assertEquals(20, stack.size());
        // The new stack pushes the source items in enumeration order, top first, so the order
        // reverses and 0 ends on top.
        List<Object> rebuilt = items(new Stack(stack));
        assertEquals(20, rebuilt.size());
        assertEquals(0, rebuilt.get(0));

        Iterator enumerator = stack.iterator();
        stack.push(20);
        assertThrows(InvalidOperationException.class, enumerator::hasNext);
        assertThrows(InvalidOperationException.class, enumerator::next);
    }

    @Test
    void stackRejectsBadArguments() {
        assertThrows(ArgumentNullException.class, () -> new Stack(null));
        assertThrows(ArgumentOutOfRangeException.class, () -> new Stack(-1));
        Stack stack = new Stack();
        stack.push(1);
        stack.push(2);
        assertThrows(ArgumentNullException.class, () -> stack.copyTo(null, 0));
        assertThrows(ArgumentOutOfRangeException.class, () -> stack.copyTo(ArrayUtil.wrap(new Object[2]), -1));
        assertThrows(ArgumentException.class, () -> stack.copyTo(ArrayUtil.wrap(new Object[2]), 1));
        Iterator enumerator = stack.iterator();
        assertThrows(InvalidOperationException.class, enumerator::next);
        while (enumerator.hasNext()) {
            enumerator.next();
        }
        assertFalse(enumerator.hasNext());
        assertThrows(InvalidOperationException.class, enumerator::next);
    }

    @Test
    void comparerPutsNullFirstAndOrdersStringsByCulture() {
        Comparer comparer = Comparer.invariant;
        assertEquals(0, comparer.compare(null, null));
        assertTrue(comparer.compare(null, "a") < 0);
        assertTrue(comparer.compare("a", null) > 0);
        // Strings compare by culture rules, not by code unit, so "a" sorts before "B" even though
        // 'B' has the lower code.
        assertTrue(comparer.compare("a", "B") < 0);
        assertTrue(comparer.compare("B", "c") < 0);
        assertTrue(comparer.compare(2, 10) < 0);
        ArgumentException mismatch = assertThrows(ArgumentException.class, () -> comparer.compare(1, "x"));
        ArgumentException incomparable = assertThrows(ArgumentException.class, () -> comparer.compare(new Object(), new Object()));
        assertNotEquals(mismatch.getMessage(), incomparable.getMessage());
        assertThrows(ArgumentNullException.class, () -> new Comparer(null));
        // When only one side is Comparable, its compareTo decides, and the sign follows the
        // argument order. Rank(5) against Plain(1) is positive, and the reverse order is negative.
        int plainFirst = comparer.compare(new Plain(1), new Rank(5));
        int rankFirst = comparer.compare(new Rank(5), new Plain(1));
        assertTrue(plainFirst < 0 && rankFirst > 0);
    }

    static class Plain {
        final int number;

        Plain(int number) {
            this.number = number;
        }
    }

    static class Rank extends Plain implements Comparable<Object> {
        Rank(int number) {
            super(number);
        }

        @Override
        public int compareTo(Object other) {
            return Integer.compare(number, ((Plain) other).number);
        }
    }

    @Test
    void dictionaryEntryComparesAndCopiesByValue() {
        DictionaryEntry entry = new DictionaryEntry("key", List.of(1));
        assertEquals(List.of(1), entry.setValue("value"));
        DictionaryEntry same = new DictionaryEntry("key", "value");
        // Entries are equal and hash alike when key and value are equal, but a Map.Entry holding
        // the same pair is not equal.
        assertEquals(entry, same);
        assertEquals(entry.hashCode(), same.hashCode());
        assertFalse(entry.equals(new DictionaryEntry("key", "other")));
        assertFalse(entry.equals(java.util.Map.entry("key", "value")));
        DictionaryEntry copy = (DictionaryEntry) entry.duplicate();
        assertNotSame(entry, copy);
        assertSame(entry.getKey(), copy.getKey());
        assertSame(entry.getValue(), copy.getValue());
        // The no-argument constructor gives a null key and value, and copy() keeps both.
        assertEquals(new DictionaryEntry(null, null), new DictionaryEntry().copy());
    }
}
