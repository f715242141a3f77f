package com.aspose.zip.private_.system;

import java.util.Arrays;

/**
 * A live view of a Java array, as .NET's System.Array, with its static copy and clear. Copies
 * within one array behave like memmove.
 */
public class ArrayUtil {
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
        if (from.getClass() == to.getClass()) {
            System.arraycopy(from, sourceIndex, to, destinationIndex, length);
            return;
        }
        for (int i = 0; i < length; i++) {
            java.lang.reflect.Array.set(to, destinationIndex + i, java.lang.reflect.Array.get(from, sourceIndex + i));
        }
    }

    public static void clear(int[] array, int index, int length) {
        Arrays.fill(array, index, index + length, 0);
    }
}
