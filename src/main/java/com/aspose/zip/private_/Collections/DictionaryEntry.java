/*
 * A mutable key/value pair usable as a Map.Entry. copy, clone and duplicate return new entries
 * holding the same key and value references. Equality and hashing depend on both fields.
 */
package com.aspose.zip.private_.Collections;

import com.aspose.zip.private_.ae.EntryBase;
import com.aspose.zip.private_.c.ObjectUtil;

import java.util.Map;

public class DictionaryEntry extends EntryBase implements Map.Entry
{
    private Object key;
    private Object value;

    public DictionaryEntry()
    {
    }

    public DictionaryEntry(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey()
    {
        return key;
    }

    @Override
    public Object getValue()
    {
        return value;
    }

    @Override
    public Object setValue(Object value)
    {
        // Returns the previous value, as Map.Entry.setValue requires.
        Object result = this.value;
        this.value = value;
        return result;
    }

    /**
     * copies key and value into the given entry
     */
    public void copyTo(DictionaryEntry other)
    {
        // Copies references only, so the key and value objects themselves are shared.
        other.key = this.key;
        other.value = this.value;
    }

    public DictionaryEntry copy()
    {
        DictionaryEntry result = new DictionaryEntry();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsEntry(DictionaryEntry other)
    {
        return (ObjectUtil.areEqual(other.key, this.key) &&
                ObjectUtil.areEqual(other.value, this.value));
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled a null argument fails here; otherwise the next check returns
        // false.
        assert obj != null;

        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        // Only DictionaryEntry instances can compare equal; other Map.Entry types do not.
        if (!(obj instanceof DictionaryEntry)) {
            return false;
        }
        return equalsEntry((DictionaryEntry)obj);
    }

    @Override
    public int hashCode()
    {
        // Null fields hash as 0; e.g. a key hash of 2 and a value hash of 3 give 31 * 2 + 3 = 65.
        return 31 * ((key == null) ? 0 : key.hashCode()) + ((value == null) ? 0 : value.hashCode());
    }

    @Override
    public Object duplicate()
    {
        // Gives the same result as copy and clone.
        return this.copy();
    }


}
