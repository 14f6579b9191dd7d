package com.wellevel.appengine.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An insertion-ordered map that keeps every entry, also when a key repeats.
 */
public class MultiMap<K, V> {

    private final ArrayList<Map.Entry<K, V>> entries = new ArrayList<>();

    public MultiMap() {
    }

    public void put(K key, V value) {
        entries.add(new Entry<>(key, value));
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Every entry in insertion order, duplicates included. */
    public Set<Map.Entry<K, V>> entrySet() {
        return new LinkedHashSet<>(entries);
    }

    /** Compared by identity, so equal pairs stay separate entries in a set. */
    private static final class Entry<K, V> implements Map.Entry<K, V> {
        private final K key;
        private V value;

        Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        public V setValue(V value) {
            V old = this.value;
            this.value = value;
            return old;
        }
    }
}
