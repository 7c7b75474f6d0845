/*
 * Base for iterators whose remove always throws UnsupportedOperationException.
 */
package app.collect;

import java.util.Iterator;

/**
 * An iterator that cannot remove.
 */
public abstract class PlaylistFragment implements Iterator {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
