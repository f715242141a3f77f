/*
 * Growable last-in-first-out stack of objects backed by an array, with top indexing the newest
 * element and count the number held. push grows the array when full and bumps version. The
 * enumerator walks from top down to index 0 and throws once version changes, and copyTo writes
 * elements out in the same top-first order.
 */
package com.aspose.zip.private_.Collections;

import com.aspose.zip.exceptions.ArgumentException;
import com.aspose.zip.exceptions.ArgumentNullException;
import com.aspose.zip.exceptions.ArgumentOutOfRangeException;
import com.aspose.zip.exceptions.InvalidOperationException;
import com.aspose.zip.exceptions.NotImplementedException;
import com.aspose.zip.private_.system.ArrayUtil;
import com.aspose.zip.private_.system.Copyable;

import java.util.Iterator;

public class Stack implements ICollection, IEnumerable, Copyable {
    private Object[] items;
    /**
     * top is -1 when empty and otherwise count - 1; version changes on every push.
     */
    private int top = -1, count, capacity, version;

    /**
     * Allocates at least 16 slots and copies only the count live elements; callers pass the target
     * size.
     */
    private void resize(int minCapacity) {
        final int max = Math.max(minCapacity, 16);
        final Object[] newItems = new Object[max];
        ArrayUtil.copy(items, 0, newItems, 0, count);
        this.capacity = max;
        this.items = newItems;
    }

    public Stack() {
        items = new Object[16];
        capacity = 16;
    }

    /**
     * The size expression runs before the null check because the delegated constructor call must
     * come first. Elements are pushed in enumeration order, so the collection's first element ends
     * up at the bottom.
     */
    public Stack(ICollection col) {
        this(col == null ? 16 : col.size());
        if (col == null) {
            throw new ArgumentNullException("col");
        }

        Iterator iterator = col.getLegacyEnumerator();
        while (iterator.hasNext()) {
            push(iterator.next());
        }
    }

    /**
     * A capacity of 0 is allowed: the first push doubles 0 to 0, and resize raises it to 16.
     */
    public Stack(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new ArgumentOutOfRangeException("initialCapacity");
        }
        capacity = initialCapacity;
        items = new Object[capacity];
    }

    @Override
    public int size() {
        return count;
    }

    /**
     * Passes the wrapped backing array to the collection constructor, then sets top and count to
     * this stack's values so only the live prefix counts.
     */
    @Override
    public Object deepClone() {
        Stack stack = new Stack(ArrayUtil.wrap((Object) items));
        stack.top = top;
        stack.count = count;
        return stack;
    }

    @Override
    public void copyTo(ArrayUtil array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        } else if (array.getRank() > 1 || (array.getLength() > 0 && index >= array.getLength()) || this.count > array.getLength() - index) {
            throw new ArgumentException();
        }
        // Top of the stack goes to the lowest target index
        for (int i = this.top; i != -1; --i) {
            // E.g. count 3 copied at index 5: item 2 goes to 5, item 1 to 6 and item 0 to 7.
            array.setValue(this.items[i], this.count - (i + 1) + index);
        }
    }

    @Override
    public IEnumerator getLegacyEnumerator() {
        return new StackEnumerator(this);
    }

    /**
     * A full stack doubles its capacity, e.g. 16 to 32, before the new element goes above the old
     * top.
     */
    public void push(Object obj) {
        version++;
        if (capacity == count) {
            resize(capacity * 2);
        }
        count++;
        top++;
        items[top] = obj;
    }

    @Override
    public Iterator iterator() {
        return getLegacyEnumerator();
    }

    /**
     * Enumerates from the top element down; hasNext moves the position and next reads the element
     * there, so hasNext must come first.
     */
    private static class StackEnumerator implements IEnumerator, Copyable, Cloneable {
        private Stack stack;
        private int version;
        private int index;

        StackEnumerator(Stack stack) {
            this.stack = stack;
            this.version = stack.version;
            this.index = -2;
        }

        private StackEnumerator() {
        }

        @Override
        public Object deepClone() {
            return cloneChecked();
        }

        @Override
        public Object next() {
            // Fails before the first hasNext, after the end, or once a push has changed the
            // version.
            if (version == stack.version && index != -2 && index != -1 && index <= stack.count) {
                return stack.items[index];
            }

            throw new InvalidOperationException();
        }

        @Override
        public boolean hasNext() {
            if (this.version != this.stack.version) {
                throw new InvalidOperationException();
            }
            // -2: not started, -1: finished
            switch (index) {
                // The first call starts at top; an empty stack has top -1 and so ends at once.
                case -2:
                    this.index = this.stack.top;
                    return this.index != -1;

                case -1:
                    return false;

                default:
                    --this.index;
                    return this.index != -1;
            }
        }

        @Override
        public void remove() {
            throw new NotImplementedException();
        }

        /**
         * clone here never throws, so this wrapper only turns the checked exception its signature
         * declares into an unchecked one.
         */
        protected Object cloneChecked() {
            try {
                return clone();
            } catch (CloneNotSupportedException err) {
                throw new IllegalStateException(err);
            }
        }

        /**
         * The copy shares the same stack and starts from the same position and captured version.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            StackEnumerator result = new StackEnumerator();
            result.stack = this.stack;
            result.version = this.version;
            result.index = this.index;
            return result;
        }
    }
}
