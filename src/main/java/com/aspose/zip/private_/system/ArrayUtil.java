/*
 * Wraps any Java array, primitive or object, as a fixed-length ICollection and reads and writes
 * its elements through reflection. The static copy takes raw arrays or wrappers alike, unwrapping
 * them first; clear zeroes a range of an int array.
 */
package com.aspose.zip.private_.system;

import com.aspose.zip.private_.Collections.ICollection;
import com.aspose.zip.private_.Collections.IEnumerator;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A live view of a Java array, as .NET's System.Array, with its static copy and clear. Copies
 * within one array behave like memmove.
 */
public class ArrayUtil implements ICollection {
    private final Object array;

    protected ArrayUtil() {
        this(null);
    }

    private ArrayUtil(Object array) {
        this.array = array;
    }

    public static ArrayUtil wrap(Object array) {
        return new ArrayUtil(array);
    }

    @SuppressWarnings("unchecked")
    public static <T> T unwrap(ArrayUtil array) {
        return (T) array.array;
    }

    /**
     * Takes arrays or their views; elements are boxed or unboxed where the two types differ.
     */
    public static void copy(Object source, int sourceIndex, Object destination, int destinationIndex, int length) {
        Object from = source instanceof ArrayUtil ? ((ArrayUtil) source).array : source;
        Object to = destination instanceof ArrayUtil ? ((ArrayUtil) destination).array : destination;
        // Only arrays of the identical class go through System.arraycopy; e.g. int[] into
        // Integer[] falls to the loop, where Array.get boxes each element and Array.set unboxes or
        // widens it for the target.
        if (from.getClass() == to.getClass()) {
            System.arraycopy(from, sourceIndex, to, destinationIndex, length);
            return;
        }
        for (int i = 0; i < length; i++) {
            Array.set(to, destinationIndex + i, Array.get(from, sourceIndex + i));
        }
    }

    public static void arrayCopy(Object source, int sourceIndex, Object destination, int destinationIndex, int length) {
        copy(source, sourceIndex, destination, destinationIndex, length);
    }

    public static void clear(int[] array, int index, int length) {
        Arrays.fill(array, index, index + length, 0);
    }

    public int getRank() {
        return 1;
    }

    public int getLength() {
        return Array.getLength(array);
    }

    public void setValue(Object value, int index) {
        Array.set(array, index, value);
    }

    @Override
    public int size() {
        return getLength();
    }

    @Override
    public void copyTo(ArrayUtil destination, int index) {
        // Copies every element to the destination starting at index; a destination too short makes
        // the copy throw an index exception.
        copy(this, 0, destination, index, getLength());
    }

    /**
     * Enumerates the elements in index order.
     */
    @Override
    public Iterator iterator() {
        // hasNext reads the length on each call, so the enumerator yields the elements in index
        // order; remove is Iterator's default, which throws UnsupportedOperationException.
        return new IEnumerator() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < getLength();
            }

            @Override
            public Object next() {
                return Array.get(array, index++);
            }
        };
    }
}
