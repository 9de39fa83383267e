/*
 * Keeps three structures in step: the inherited ArrayList holds values, keys holds each value's
 * key at the same index, and byKey maps key to value. Every change to the list's contents funnels
 * through add(key, value), add(index, key, value), set or removeAt, which update all three
 * together. All public methods are synchronized on the list itself.
 */
package co.lanritra.app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * An ArrayList whose entries are unique by a string key (a product id, a tag title, a phone
 * number ...), so an entry is found, replaced or removed by its key as well as by its index.
 * Entries added without a key (lists of ids) use the value itself as the key. Iterating works on
 * a snapshot, so entries may be removed while the list is being iterated.
 */
public class SetArrayList<T> extends ArrayList<T> {

    /** The key of each element, in element order. */
    private final ArrayList<String> keys = new ArrayList<>();
    /**
     * Gives constant-time lookup by key; index queries by key scan the keys list instead.
     */
    private final HashMap<String, T> byKey = new HashMap<>();

    private static String keyOf(Object value) {
        // String.valueOf, so a null value gets the key "null". Two values whose toString matches
        // collide, and the second add is rejected.
        return String.valueOf(value);
    }

    public synchronized T get(String key) {
        return byKey.get(key);
    }

    public synchronized boolean has(String key) {
        return byKey.containsKey(key);
    }

    /**
     * Same answer as has.
     */
    public synchronized boolean contains(String key) {
        return byKey.containsKey(key);
    }

    @Override
    public synchronized boolean contains(Object o) {
        // A String that matches a key counts even when no element equals it. Otherwise this falls
        // back to the usual equality test.
        if (o instanceof String && byKey.containsKey(o)) {
            return true;
        }
        return super.contains(o);
    }

    public synchronized int indexOf(String key) {
        return keys.indexOf(key);
    }

    public synchronized int indexOfObjectWithId(String key) {
        // Same as indexOf(String). The String overload takes a key, not an element compared by
        // equals.
        return keys.indexOf(key);
    }

    /**
     * The key of an element, or null when the element is not in the list.
     */
    public synchronized String getId(T value) {
        // Uses the equality-based index of the first matching element, then reads the key stored
        // at that index.
        int index = super.indexOf(value);
        return index < 0 ? null : keys.get(index);
    }

    /**
     * The keys in list order, as a copy.
     */
    public synchronized Set<String> keySet() {
        return new LinkedHashSet<>(keys);
    }

    /**
     * Appends the entry unless its key is already present; returns whether it was added.
     */
    public synchronized boolean add(String key, T value) {
        // A duplicate key leaves the list unchanged and keeps the old value.
        if (byKey.containsKey(key)) {
            return false;
        }
        keys.add(key);
        byKey.put(key, value);
        super.add(value);
        return true;
    }

    /**
     * Inserts the entry at the index, moving it there if its key is already present.
     */
    public synchronized void add(int index, String key, T value) {
        int existing = keys.indexOf(key);
        if (existing >= 0) {
            // Removing an earlier entry shifts later ones left, hence the decrement. With keys
            // [a,b,c], add(2, a, x) removes a to get [b,c], then inserts at 1, giving [b,x,c].
            removeAt(existing);
            if (existing < index) {
                index--;
            }
        }
        // Clamps an out-of-range index instead of throwing: -3 becomes 0, and 99 becomes the end
        // of the list.
        index = Math.min(Math.max(index, 0), keys.size());
        keys.add(index, key);
        byKey.put(key, value);
        super.add(index, value);
    }

    /**
     * Replaces the value of an existing key in place, or appends a new entry. Returns true only
     * when the key was new.
     */
    public synchronized boolean addOrReplace(String key, T value) {
        int existing = keys.indexOf(key);
        if (existing >= 0) {
            // Replacement keeps the entry at its position.
            byKey.put(key, value);
            super.set(existing, value);
            return false;
        }
        return add(key, value);
    }

    @Override
    public synchronized boolean add(T value) {
        return add(keyOf(value), value);
    }

    @Override
    public synchronized void add(int index, T value) {
        add(index, keyOf(value), value);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends T> values) {
        boolean changed = false;
        // Works on a copy of the argument. Elements whose key already exists are skipped, and the
        // result tells whether any was added.
        for (T value : new ArrayList<T>(values)) {
            changed |= add(value);
        }
        return changed;
    }

    @Override
    public synchronized boolean addAll(int index, Collection<? extends T> values) {
        for (T value : new ArrayList<T>(values)) {
            // Advancing the index keeps the elements in order. The method returns true for any
            // non-empty input.
            add(index++, value);
        }
        return !values.isEmpty();
    }

    /**
     * Adds the other list's entries with their keys.
     */
    public synchronized boolean addAll(SetArrayList<T> other) {
        boolean changed = false;
        for (String key : other.keySet()) {
            // Keys already present keep their current values.
            changed |= add(key, other.get(key));
        }
        return changed;
    }

    @Override
    public synchronized T set(int index, T value) {
        // Keys stay unique: if the new key sits elsewhere, that entry is removed first and the
        // list shrinks by one. With [a,b,c], set(2, a) removes a, then replaces c at index 1,
        // giving [b,a] and returning c.
        String newKey = keyOf(value);
        int existing = keys.indexOf(newKey);
        if (existing >= 0 && existing != index) {
            removeAt(existing);
            if (existing < index) {
                index--;
            }
        }
        String oldKey = keys.set(index, newKey);
        // When the key is unchanged, the remove is undone by the put that follows.
        byKey.remove(oldKey);
        byKey.put(newKey, value);
        return super.set(index, value);
    }

    private T removeAt(int index) {
        // Removing the key and the value at the same index keeps the two lists aligned.
        byKey.remove(keys.remove(index));
        return super.remove(index);
    }

    public synchronized T remove(String key) {
        int index = keys.indexOf(key);
        // A missing key returns null and changes nothing.
        return index < 0 ? null : removeAt(index);
    }

    @Override
    public synchronized T remove(int index) {
        return removeAt(index);
    }

    @Override
    public synchronized boolean remove(Object o) {
        // A String that matches a key removes by key. Anything else removes the first element that
        // is equal to it.
        if (o instanceof String && byKey.containsKey(o)) {
            remove((String) o);
            return true;
        }
        int index = super.indexOf(o);
        if (index < 0) {
            return false;
        }
        removeAt(index);
        return true;
    }

    @Override
    public synchronized boolean removeAll(Collection<?> values) {
        boolean changed = false;
        // Each value is removed once through remove(Object), so the same key or equality rules
        // apply.
        for (Object value : new ArrayList<Object>(values)) {
            changed |= remove(value);
        }
        return changed;
    }

    @Override
    public synchronized void clear() {
        keys.clear();
        byKey.clear();
        super.clear();
    }

    public synchronized void clearAll() {
        // Same as clear.
        clear();
    }

    /**
     * Adds the ids in their order and records each id's index in the position map.
     */
    public synchronized void readAddAll(List<String> ids, Map<String, Integer> positionMap) {
        for (String id : ids) {
            // Stores each id as both key and element. An id already present is not added again,
            // but its existing index is still recorded: ids [x,y,x] map x to 0 and y to 1.
            add(id, (T) id);
            positionMap.put(id, keys.indexOf(id));
        }
    }

    /**
     * Sorts the entries, each keeping its key.
     */
    @Override
    public synchronized void sort(Comparator<? super T> comparator) {
        // Sorts a list of indexes, then rewrites keys and values from that order, so each key
        // follows its value. A null comparator means natural order, which needs Comparable
        // elements. List.sort is stable, so equal elements keep their relative order.
        ArrayList<Integer> order = new ArrayList<>(size());
        for (int i = 0; i < size(); i++) {
            order.add(i);
        }
        ArrayList<T> values = new ArrayList<T>(this);
        order.sort((a, b) -> comparator == null
                ? ((Comparable<? super T>) values.get(a)).compareTo(values.get(b))
                : comparator.compare(values.get(a), values.get(b)));
        // The keys are copied first because they are overwritten in place inside the loop.
        ArrayList<String> oldKeys = new ArrayList<>(keys);
        for (int i = 0; i < order.size(); i++) {
            keys.set(i, oldKeys.get(order.get(i)));
            super.set(i, values.get(order.get(i)));
        }
    }

    /**
     * Iterates over a snapshot; remove() removes the last returned entry from the list.
     */
    @Override
    public synchronized Iterator<T> iterator() {
        // Copies taken now mean later changes to the list, including removals during a for-each
        // loop, neither affect this iteration nor throw ConcurrentModificationException.
        final ArrayList<T> values = new ArrayList<T>(this);
        final ArrayList<String> snapshotKeys = new ArrayList<>(keys);
        return new Iterator<T>() {
            int next = 0;
            int last = -1;

            @Override
            public boolean hasNext() {
                return next < values.size();
            }

            @Override
            public T next() {
                if (next >= values.size()) {
                    throw new NoSuchElementException();
                }
                last = next++;
                return values.get(last);
            }

            @Override
            public void remove() {
                if (last < 0) {
                    throw new IllegalStateException();
                }
                // Removes by key, so the right entry goes even after indexes have shifted. A key
                // that is already gone is ignored.
                SetArrayList.this.remove(snapshotKeys.get(last));
                // Reset so that a second remove() without a call to next() throws, as the Iterator
                // contract requires.
                last = -1;
            }
        };
    }
}
