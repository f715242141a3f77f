/*
 * Holds one key and one value, compared and hashed by both, so two pairs with equal keys and equal
 * values are equal and share a hash code; Objects.equals and Objects.hash let either be null.
 */
package com.aspose.zip.private_.Collections.Generic;

import java.util.Objects;

/**
 * A key and its value, equal to another pair with an equal key and value.
 */
public final class KeyValuePair<K, V> {
    private K key;
    private V value;

    public KeyValuePair() {
    }

    /**
     * The casts are unchecked, so a key or value of the wrong type is not caught here but only
     * later, where it is used as K or V.
     */
    @SuppressWarnings("unchecked")
    public KeyValuePair(Object key, Object value) {
        this.key = (K) key;
        this.value = (V) value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public void copyTo(KeyValuePair<K, V> other) {
        other.key = key;
        other.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof KeyValuePair && Objects.equals(key, ((KeyValuePair<?, ?>) obj).key)
                && Objects.equals(value, ((KeyValuePair<?, ?>) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
