/*
 * Unmodifiable, insertion-ordered copy of a collection, exposed as a Set. Later changes to the
 * source do not show.
 */
package app.collect;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** An unmodifiable copy of a set, in the order of the original. */
public final class Extras extends AbstractSet<Object> {
    private final Set<Object> elements;

    private Extras(Collection<?> source) {
        // The LinkedHashSet drops duplicates and keeps the first occurrence's position. For a list
        // of x, y, x that gives x, y.
        elements = Collections.unmodifiableSet(new LinkedHashSet<Object>(source));
    }

    public static Extras copyOf(Collection<?> source) {
        // An Extras is already an unmodifiable copy, so it is returned as it is.
        return source instanceof Extras ? (Extras) source : new Extras(source);
    }

    @Override
    public Iterator<Object> iterator() {
        // Remove on this iterator throws UnsupportedOperationException.
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
