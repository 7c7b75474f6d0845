/*
 * Map kept as two parallel lists. A key and its value share one index, and lookups scan with
 * equals, so null keys work. Every change must touch both lists together. Removing an entry shifts
 * the indexes of all later entries down by one.
 */
package app.collection;

import java.util.ArrayList;

/**
 * A small map kept as two parallel lists, with access by index.
 */
public final class CompactArrayMap {
    public final ArrayList keys = new ArrayList();
    public final ArrayList values = new ArrayList();

    public final int indexOfKey(Object key) {
        return keys.indexOf(key);
    }

    public final Object valueAt(int index) {
        return values.get(index);
    }

    public final Object removeAt(int index) {
        keys.remove(index);
        // Both lists lose the same position, which keeps them in step.
        return values.remove(index);
    }

    public final Object getOrDefault(Object key, Object defaultValue) {
        int index = indexOfKey(key);
        return index >= 0 ? values.get(index) : defaultValue;
    }

    public final Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            // An existing key keeps its position and the old value is returned.
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        // null also comes back when an existing key held null, so the return value cannot tell the
        // two apart.
        return null;
    }

    public final Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }
}
