/*
 * Hash map from keys to values that uses separate chaining over parallel arrays. buckets holds
 * each chain's head slot plus one, links holds each slot's stored hash and next-slot index, and
 * keys and values hold the entry data at the same slot. add, remove and the lookups all hash
 * through the comparer, mask the result to a bucket and walk the chain, comparing stored hashes
 * before calling areEqual. Removed slots go onto a free list that later adds reuse, and add
 * resizes once count passes 90% of the bucket count. Every add or remove bumps version, which the
 * enumerators, including those behind the key and value views, check to detect changes during
 * iteration.
 */
package com.aspose.zip.private_.Collections.Generic;

import com.aspose.zip.exceptions.ArgumentException;
import com.aspose.zip.exceptions.ArgumentNullException;
import com.aspose.zip.exceptions.ArgumentOutOfRangeException;
import com.aspose.zip.exceptions.InvalidOperationException;
import com.aspose.zip.exceptions.NotSupportedException;
import com.aspose.zip.exceptions.ObjectDisposedException;
import com.aspose.zip.private_.Collections.IDictionaryEnumerator;
import com.aspose.zip.private_.Collections.IEnumerator;
import com.aspose.zip.private_.common.EntryBase;
import com.aspose.zip.private_.common.StringSet;
import com.aspose.zip.private_.hashing.HashSizes;
import com.aspose.zip.private_.system.ObjectUtil;

import java.util.Arrays;
import java.util.Iterator;

public class Dictionary<TKey, TValue> implements IGenericDictionary<TKey, TValue> {
    /**
     * Chain heads are stored as slot index plus one, so the array's default 0 means an empty
     * bucket and subtracting one yields -1 for no chain.
     */
    private int[] buckets;
    /**
     * Indexed by slot, like keys and values; see Link for what each record holds.
     */
    private Link[] links;
    /**
     * Keys and values sit at the same slot index as their link; remove nulls both so removed
     * objects are no longer referenced from here.
     */
    private Object[] keys;
    private Object[] values;
    private IGenericEqualityComparer<TKey> comparer;
    /**
     * nextIndex is the first slot never handed out, freeList is the most recently freed slot (-1
     * when none), count is the number of live entries, and threshold is the count above which add
     * resizes.
     */
    private int nextIndex, freeList, count, threshold;
    /**
     * Incremented by every add and remove; enumerators capture it at creation and throw once it
     * differs.
     */
    private int version;
    private final Object syncRoot = new Object();

    @Override
    public int size() {
        return count;
    }

    /**
     * Both arguments fall back in initialize, giving the default size and the default comparer.
     */
    public Dictionary() {
        initialize(10, null);
    }

    /**
     * Rejects a negative capacity, treats 0 like 10, and uses DefaultComparer when no comparer is
     * given.
     */
    private void initialize(int capacity, IGenericEqualityComparer<TKey> comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : new EqualityComparer.DefaultComparer<>();
        if (capacity == 0) {
            capacity = 10;
        }
        // Dividing by 0.9 and adding one keeps the requested capacity at or under the threshold
        // that allocate sets, e.g. 10 gives (int)(10 / 0.9) + 1 = 12 buckets and a threshold of
        // (int)(12 * 0.9) = 10.
        allocate((int) (capacity / 0.9f) + 1);
        version = 0;
    }

    /**
     * Replaces all storage with empty arrays of the given size, so it also discards every entry;
     * links is filled with Link objects because add and resize write into them in place.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = createLinks(capacity);
        freeList = -1;
        keys = new Object[capacity];
        values = new Object[capacity];
        nextIndex = 0;
        // add resizes when count exceeds this, i.e. above 90% full; the floor of 1 covers a single
        // bucket, where (int)(1 * 0.9) is 0.
        threshold = (int) (buckets.length * 0.9f);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Grows to the size HashSizes picks from twice the bucket count plus one, e.g. 25 for 12
     * buckets, and rehashes every chained slot into fresh buckets and links. Each entry keeps its
     * slot index, so keys and values only need copying to the new length.
     */
    private void resize() {
        int newSize = HashSizes.nextSize(buckets.length << 1 | 1);
        int[] newBuckets = new int[newSize];
        Link[] newLinks = createLinks(newSize);
        for (int i = 0; i < buckets.length; i++) {
            // Walks the old chain through the old links while writing the new chain into newLinks,
            // so relinking a slot never disturbs the walk still in progress.
            for (int slot = buckets[i] - 1; slot != -1; slot = links[slot].next) {
                // The hash is recomputed through the comparer and stored with the high bit set;
                // clearing that bit keeps the modulo non-negative, e.g. a stored hash of 37 lands
                // in bucket 37 % 25 = 12 in a table of 25.
                int bucket = ((newLinks[slot].hashCode = comparer.hashOf((TKey) keys[slot]) | 0x80000000) & 0x7FFFFFFF) % newSize;
                // Pushes the slot onto the front of its new chain, keeping the plus-one encoding
                // of buckets.
                newLinks[slot].next = newBuckets[bucket] - 1;
                newBuckets[bucket] = slot + 1;
            }
        }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        // The threshold follows the new bucket count at the same 90% ratio.
        threshold = (int) (newSize * 0.9f);
    }

    private Link[] createLinks(int size) {
        Link[] links = new Link[size];
        for (int i = 0; i < links.length; i++) {
            links[i] = new Link();
        }

        return links;
    }

    /**
     * Inserts a new key, throwing on a null key or on a key already present; a duplicate is found
     * before count changes, so a failed add leaves the dictionary as it was.
     */
    public void add(TKey key, TValue val) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        // The high bit marks a used slot
        int hashCode = comparer.hashOf(key) | 0x80000000;
        // Masking the marker bit back off gives a non-negative value for the modulo; e.g. hashOf
        // returning 25 with 12 buckets selects bucket 1.
        int bucket = (hashCode & 0x7FFFFFFF) % buckets.length;
        for (int i = buckets[bucket] - 1; i != -1; i = links[i].next) {
            // Comparing the stored hash first skips the areEqual call for most non-matching
            // entries in the chain.
            if (links[i].hashCode == hashCode && comparer.areEqual((TKey) keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        // count is raised before the check, so the entry being added counts toward the threshold:
        // with 12 buckets and a threshold of 10, the eleventh add resizes.
        if (++count > threshold) {
            resize();
            // The bucket count has changed, so the bucket computed before the resize no longer
            // applies.
            bucket = (hashCode & 0x7FFFFFFF) % buckets.length;
        }
        int slot;
        // Reuses the most recently removed slot when the free list is non-empty; otherwise it
        // takes the next never-used slot.
        if ((slot = freeList) == -1) {
            slot = nextIndex++;
        } else {
            freeList = links[slot].next;
        }
        links[slot].hashCode = hashCode;
        // New entries go at the head of their chain.
        links[slot].next = buckets[bucket] - 1;
        buckets[bucket] = slot + 1;
        keys[slot] = key;
        values[slot] = val;
        version++;
    }

    /**
     * Uses the same hash and chain walk as add and returns on the first slot whose stored hash and
     * key both match; a null key throws instead of returning false.
     */
    public boolean containsKey(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hashCode = comparer.hashOf(key) | 0x80000000;
        int slot = buckets[(hashCode & 0x7FFFFFFF) % buckets.length] - 1;
        for (; slot != -1; slot = links[slot].next) {
            if (links[slot].hashCode == hashCode && comparer.areEqual((TKey) keys[slot], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the chain keeping the predecessor, so the match can be unlinked in place.
     */
    public boolean remove(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hashCode = comparer.hashOf(key) | 0x80000000;
        int bucket = (hashCode & 0x7FFFFFFF) % buckets.length;
        int previous = -1;
        int slot = buckets[bucket] - 1;
        // An empty bucket means the key is absent.
        if (slot == -1) {
            return false;
        }
        // The loop ends either on the matching slot, with previous holding its predecessor or -1
        // when it heads the chain, or with slot at -1 when the chain holds no match.
        while (true) {
            if (links[slot].hashCode == hashCode && comparer.areEqual((TKey) keys[slot], key)) {
                break;
            }
            previous = slot;
            slot = links[slot].next;
            if (slot == -1) {
                break;
            }
        }
        if (slot == -1) {
            return false;
        }
        count--;
        // A match at the head is unlinked by pointing the bucket past it; adding one turns a
        // following -1 into the empty-bucket 0.
        if (previous == -1) {
            buckets[bucket] = links[slot].next + 1;
        } else {
            links[previous].next = links[slot].next;
        }
        // The freed slot becomes the new free-list head, reusing next as the free-list link.
        links[slot].next = freeList;
        freeList = slot;
        // Clearing the hash drops the high bit, so enumerators that scan slots skip this one.
        links[slot].hashCode = 0;
        keys[slot] = null;
        values[slot] = null;
        version++;
        return true;
    }

    /**
     * Uses value as a one-element out parameter. On a hit, the found value is written to value[0]
     * and true is returned; on a miss, value is left unchanged and false is returned, so the
     * caller must pass an array of length at least 1.
     */
    public boolean tryGetValue(TKey key, Object[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hashCode = comparer.hashOf(key) | 0x80000000;
        for (int i = buckets[(hashCode & 0x7FFFFFFF) % buckets.length] - 1; i != -1; i = links[i].next) {
            if (links[i].hashCode != hashCode || !comparer.areEqual((TKey) keys[i], key)) {
                continue;
            }
            value[0] = values[i];
            return true;
        }
        return false;
    }

    /**
     * Returns a new view over this dictionary rather than a copy; its size and enumeration read
     * the live entries.
     */
    public KeyCollection<TKey, TValue> getKeys() {
        return new KeyCollection<>(this);
    }

    /**
     * A value view with the same live behavior as getKeys.
     */
    public ValueCollection<TKey, TValue> getValues() {
        return new ValueCollection<>(this);
    }

    /**
     * In this enumerator hasNext only looks ahead, while getCurrent and next do the advancing,
     * each call moving past one live entry. It has only the no-argument constructor, so its state
     * must be copied in with copyTo; with no dictionary set, every call throws
     * ObjectDisposedException.
     */
    @Deprecated
    static public class EnumeratorJava<TKey, TValue> extends EntryBase implements IGenericEnumerator, IDictionaryEnumerator {
        @Override
        public Object next() {
            return getCurrent();
        }

        private Dictionary<TKey, TValue> dictionary;
        private int index, version;
        KeyValuePair<TKey, TValue> current = new KeyValuePair<>();

        /**
         * Scans forward from index on a local copy, so repeated calls do not move the position; a
         * slot counts as live when its stored hash has the high bit set.
         */
        public boolean hasNext() {
            checkState();
            if (index < 0) {
                return false;
            }

            int slot = index;
            while (slot < dictionary.nextIndex) {
                if ((dictionary.links[slot++].hashCode & 0x80000000) != 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Advances index past the next live slot and returns its pair; when none remain it sets
         * index to -1, so later hasNext calls return false, and returns null.
         */
        public KeyValuePair<TKey, TValue> getCurrent() {
            checkState();

            while (index < dictionary.nextIndex) {
                int i = index++;
                if ((dictionary.links[i].hashCode & 0x80000000) != 0) {
                    current = new KeyValuePair<>(dictionary.keys[i], dictionary.values[i]);
                    return current;
                }
            }

            index = -1;
            return null;
        }

        public void remove() {
            throw new NotSupportedException();
        }


        /**
         * A disposed enumerator throws ObjectDisposedException, and one whose captured version
         * differs from the dictionary's throws InvalidOperationException, so any add or remove
         * after capture ends the enumeration.
         */
        private void checkState() {
            if (dictionary == null) {
                throw new ObjectDisposedException(getClass().getName());
            }

            if (dictionary.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        public void dispose() {
            this.dictionary = null;
        }

        /**
         * Shares the dictionary reference and copies position and version, writing the current
         * pair into the other's existing pair object.
         */
        public void copyTo(EnumeratorJava other) {
            other.dictionary = this.dictionary;
            other.index = this.index;
            other.version = this.version;
            this.current.copyTo(other.current);
        }

        public EnumeratorJava copy() {
            EnumeratorJava result = new EnumeratorJava();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() { return copy(); }

        private boolean equalsState(EnumeratorJava other) {
            return ObjectUtil.objectsEqual(other.dictionary, this.dictionary) && other.index == this.index && other.version == this.version && ObjectUtil.objectsEqual(other.current, this.current);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtil.<EnumeratorJava>referenceEquals(null, obj))
                return false;
            if (ObjectUtil.<EnumeratorJava>referenceEquals(this, obj))
                return true;
            if (!(obj instanceof EnumeratorJava))
                return false;
            return equalsState((EnumeratorJava) obj);
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equalsState compares, so equal enumerators hash
            // equally.
            int result = dictionary != null ? dictionary.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object copyObject() { return copy(); }

        private static final StringSet serializationFields = new StringSet("Version", "Comparer", "HashSize", "KeyValuePairs");
    }

    /**
     * hasNext advances to the next live slot and caches its pair in current, while next and
     * getCurrent return that cached pair without moving. Callers must therefore call hasNext
     * before each next; calling next twice in a row returns the same pair.
     */
    static public class Enumerator<TKey, TValue> extends EntryBase implements IGenericEnumerator, IDictionaryEnumerator {
        private Dictionary<TKey, TValue> dictionary;
        private int index, version;
        KeyValuePair<TKey, TValue> current = new KeyValuePair<>();

        public Enumerator() {
        }

        /**
         * Captures the dictionary's version at creation; index starts at 0, the first slot.
         */
        Enumerator(Dictionary<TKey, TValue> dictionary) {
            this();
            this.dictionary = dictionary;
            this.version = dictionary.version;
        }

        public boolean hasNext() {
            checkState();
            if (index < 0) {
                return false;
            }

            // Only slots below nextIndex were ever handed out, so the scan stops there; after it
            // returns true, index points one past the cached slot.
            while (index < dictionary.nextIndex) {
                int i = index++;
                if ((dictionary.links[i].hashCode & 0x80000000) != 0) {
                    current = new KeyValuePair<>(dictionary.keys[i], dictionary.values[i]);
                    return true;
                }
            }

            // -1 marks the end, so further calls return false without rescanning.
            index = -1;
            return false;
        }

        public KeyValuePair<TKey, TValue> getCurrent() {
            checkCurrent();
            return current;
        }

        public void remove() {
            throw new NotSupportedException();
        }

        private void checkState() {
            if (dictionary == null) {
                throw new ObjectDisposedException(getClass().getName());
            }

            if (dictionary.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        /**
         * index 0 means hasNext has not yet found an entry, and -1 means enumeration has ended;
         * only a positive index, one past the cached slot, makes current valid.
         */
        private void checkCurrent() {
            checkState();

            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Drops the dictionary, so every later call fails in checkState.
         */
        public void dispose() {
            this.dictionary = null;
        }

        public void copyTo(Enumerator other) {
            other.dictionary = this.dictionary;
            other.index = this.index;
            other.version = this.version;
            this.current.copyTo(other.current);
        }

        public Enumerator copy() {
            Enumerator result = new Enumerator();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() { return copy(); }

        private boolean equalsState(Enumerator other) {
            return ObjectUtil.objectsEqual(other.dictionary, this.dictionary) && other.index == this.index && other.version == this.version && ObjectUtil.objectsEqual(other.current, this.current);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtil.<Enumerator>referenceEquals(null, obj))
                return false;
            if (ObjectUtil.<Enumerator>referenceEquals(this, obj))
                return true;
            if (!(obj instanceof Enumerator))
                return false;
            return equalsState((Enumerator) obj);
        }

        @Override
        public int hashCode() {
            int result = dictionary != null ? dictionary.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object copyObject() { return copy(); }

        /**
         * Returns the pair cached by hasNext without advancing.
         */
        @Override
        public Object next() {
            return getCurrent();
        }

        private static final StringSet serializationFields = new StringSet("Version", "Comparer", "HashSize", "KeyValuePairs");
    }

    /**
     * Live view of the keys: size and each new enumerator read the backing dictionary at the time
     * of the call, and enumeration fails in hasNext after the dictionary changes.
     */
    public static final class KeyCollection<TKey, TValue> implements IGenericCollection<TKey>, IGenericEnumerable<TKey> {
        private Dictionary<TKey, TValue> dictionary;

        public KeyCollection(Dictionary<TKey, TValue> dictionary) {
            if (dictionary == null)
                throw new ArgumentNullException("dictionary");
            this.dictionary = dictionary;
        }

        /**
         * Each call starts a fresh enumeration at the first slot.
         */
        public Enumerator<TKey, TValue> getEnumerator() {
            return new Enumerator<>(dictionary);
        }

        @Override
        public int size() {
            return dictionary.size();
        }

        @Override
        public IGenericEnumerator getGenericEnumerator() {
            return getEnumerator();
        }

        @Override
        public IEnumerator getLegacyEnumerator() {
            return getEnumerator();
        }

        /**
         * Java's for-each calls hasNext before each next, which matches the advancing hasNext
         * these enumerators use.
         */
        @Override
        public Iterator iterator() {
            return getEnumerator();
        }

        /**
         * Yields keys through a wrapped Dictionary.EnumeratorJava, whose getCurrent advances; it
         * starts with no dictionary, so it needs copyTo from a set-up instance before use.
         */
        @Deprecated
        static public class EnumeratorJava<TKey, TValue> extends EntryBase implements IGenericEnumerator<TKey> {
            private Dictionary.EnumeratorJava<TKey, TValue> enumerator = new Dictionary.EnumeratorJava<>();

            public void dispose() {
                enumerator.dispose();
            }

            public boolean hasNext() {
                return enumerator.hasNext();
            }

            public TKey next() {
                return enumerator.getCurrent().getKey();
            }

            public void remove() {
                throw new NotSupportedException();
            }

            public void copyTo(EnumeratorJava other) {
                this.enumerator.copyTo(other.enumerator);
            }

            public EnumeratorJava copy() {
                EnumeratorJava result = new EnumeratorJava();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() { return copy(); }

            private boolean equalsState(EnumeratorJava other) {
                return ObjectUtil.objectsEqual(other.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;
                if (ObjectUtil.<EnumeratorJava>referenceEquals(null, obj))
                    return false;
                if (ObjectUtil.<EnumeratorJava>referenceEquals(this, obj))
                    return true;
                if (!(obj instanceof EnumeratorJava))
                    return false;
                return equalsState((EnumeratorJava) obj);
            }

            @Override
            public int hashCode() {
                return enumerator != null ? enumerator.hashCode() : 0;
            }

            @Override
            public Object copyObject() { return copy(); }

            private static final StringSet serializationFields = new StringSet("Version", "Comparer", "HashSize", "KeyValuePairs");
        }

        /**
         * Yields keys by driving a wrapped Dictionary.Enumerator, whose hasNext does the
         * advancing.
         */
        static public class Enumerator<TKey, TValue> extends EntryBase implements IGenericEnumerator<TKey> {
            private Dictionary.Enumerator<TKey, TValue> enumerator = new Dictionary.Enumerator<>();

            public Enumerator() {
            }

            /**
             * Builds a dictionary enumerator, which captures the current version, and copies its
             * state into the wrapped one.
             */
            Enumerator(Dictionary<TKey, TValue> host) {
                host.createEnumerator().copyTo(enumerator);
            }

            public void dispose() {
                enumerator.dispose();
            }

            public boolean hasNext() {
                return enumerator.hasNext();
            }

            /**
             * Reads the pair cached by the last hasNext directly, so no version or position check
             * runs here.
             */
            public TKey next() {
                return enumerator.current.getKey();
            }

            public void remove() {
                throw new NotSupportedException();
            }

            public void copyTo(Enumerator other) {
                this.enumerator.copyTo(other.enumerator);
            }

            public Enumerator copy() {
                Enumerator result = new Enumerator();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() { return copy(); }

            private boolean equalsState(Enumerator other) {
                return ObjectUtil.objectsEqual(other.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;
                if (ObjectUtil.<Enumerator>referenceEquals(null, obj))
                    return false;
                if (ObjectUtil.<Enumerator>referenceEquals(this, obj))
                    return true;
                if (!(obj instanceof Enumerator))
                    return false;
                return equalsState((Enumerator) obj);
            }

            @Override
            public int hashCode() {
                return enumerator != null ? enumerator.hashCode() : 0;
            }

            @Override
            public Object copyObject() { return copy(); }

            private static final StringSet serializationFields = new StringSet("Version", "Comparer", "HashSize", "KeyValuePairs");
        }
    }

    /**
     * Live view of the values, built the same way as KeyCollection.
     */
    public static final class ValueCollection<TKey, TValue> implements IGenericCollection<TValue>, IGenericEnumerable<TValue> {
        private Dictionary<TKey, TValue> dictionary;

        public ValueCollection(Dictionary<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
        }

        public Enumerator<TKey, TValue> getEnumerator() {
            return new Enumerator<>(dictionary);
        }

        @Override
        public int size() {
            return dictionary.size();
        }

        @Override
        public IGenericEnumerator getGenericEnumerator() {
            return getEnumerator();
        }

        @Override
        public IEnumerator getLegacyEnumerator() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }

        @Deprecated
        static public class EnumeratorJava<TKey, TValue> extends EntryBase implements IGenericEnumerator<TValue> {
            private Dictionary.EnumeratorJava<TKey, TValue> enumerator = new Dictionary.EnumeratorJava<>();

            public void dispose() {
                enumerator.dispose();
            }

            public boolean hasNext() {
                return enumerator.hasNext();
            }

            public TValue next() {
                return enumerator.getCurrent().getValue();
            }

            public void remove() {
                throw new NotSupportedException();
            }

            public void copyTo(EnumeratorJava other) {
                this.enumerator.copyTo(other.enumerator);
            }

            public EnumeratorJava copy() {
                EnumeratorJava result = new EnumeratorJava();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() { return copy(); }

            private boolean equalsState(EnumeratorJava other) {
                return ObjectUtil.objectsEqual(other.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;
                if (ObjectUtil.<EnumeratorJava>referenceEquals(null, obj))
                    return false;
                if (ObjectUtil.<EnumeratorJava>referenceEquals(this, obj))
                    return true;
                if (!(obj instanceof EnumeratorJava))
                    return false;
                return equalsState((EnumeratorJava) obj);
            }

            @Override
            public int hashCode() {
                return enumerator != null ? enumerator.hashCode() : 0;
            }

            @Override
            public Object copyObject() { return copy(); }

            private static final StringSet serializationFields = new StringSet("Version", "Comparer", "HashSize", "KeyValuePairs");
        }

        /**
         * Yields values from a wrapped Dictionary.Enumerator; it is the value counterpart of the
         * key enumerator.
         */
        static public class Enumerator<TKey, TValue> extends EntryBase implements IGenericEnumerator<TValue> {
            private Dictionary.Enumerator<TKey, TValue> enumerator = new Dictionary.Enumerator<>();

            public Enumerator() {
            }

            Enumerator(Dictionary<TKey, TValue> host) {
                host.createEnumerator().copyTo(enumerator);
            }

            public void dispose() {
                enumerator.dispose();
            }

            public boolean hasNext() {
                return enumerator.hasNext();
            }

            /**
             * Returns the value of the pair cached by the last hasNext, with no state check.
             */
            public TValue next() {
                return enumerator.current.getValue();
            }

            public void remove() {
                throw new NotSupportedException();
            }

            public void copyTo(Enumerator other) {
                this.enumerator.copyTo(other.enumerator);
            }

            public Enumerator copy() {
                Enumerator result = new Enumerator();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() { return copy(); }

            private boolean equalsState(Enumerator other) {
                return ObjectUtil.objectsEqual(other.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;
                if (ObjectUtil.<Enumerator>referenceEquals(null, obj))
                    return false;
                if (ObjectUtil.<Enumerator>referenceEquals(this, obj))
                    return true;
                if (!(obj instanceof Enumerator))
                    return false;
                return equalsState((Enumerator) obj);
            }

            @Override
            public int hashCode() {
                return enumerator != null ? enumerator.hashCode() : 0;
            }

            @Override
            public Object copyObject() { return copy(); }

            private static final StringSet serializationFields = new StringSet("Version", "Comparer", "HashSize", "KeyValuePairs");
        }
    }

    /**
     * Package-level factory that the key and value enumerators use to get a dictionary enumerator
     * bound to this instance.
     */
    Enumerator createEnumerator() {
        return new Enumerator<>(this);
    }

    /**
     * Each enumerator records the current version, so adding or removing during enumeration makes
     * its next hasNext throw.
     */
    public Enumerator<TKey, TValue> getEnumerator() {
        return new Enumerator<>(this);
    }

    @Override
    public IGenericEnumerator getGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public IEnumerator getLegacyEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Per-slot chain record. hashCode holds the key's hash with the high bit set while the slot is
     * in use and 0 after removal, and next links to the following slot in a bucket chain or in the
     * free list, with -1 ending either.
     */
    public static class Link extends EntryBase {
        public int hashCode, next;

        public void copyTo(Link other) {
            other.hashCode = this.hashCode;
            other.next = this.next;
        }

        public Link copy() {
            Link result = new Link();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() { return copy(); }

        private boolean equalsState(Link other) {
            return other.hashCode == this.hashCode && other.next == this.next;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtil.<Link>referenceEquals(null, obj))
                return false;
            if (ObjectUtil.<Link>referenceEquals(this, obj))
                return true;
            if (!(obj instanceof Link))
                return false;
            return equalsState((Link) obj);
        }

        /**
         * Mixes the stored hash and the next link, the same two fields that equalsState compares.
         */
        @Override
        public int hashCode() {
            int result = hashCode;
            result = 31 * result + next;
            return result;
        }

        @Override
        public Object copyObject() { return copy(); }
    }

    private final static StringSet serializationFields = new StringSet("Version", "Comparer", "HashSize", "KeyValuePairs");
}
