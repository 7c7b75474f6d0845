/*
 * A no-op ItemStore: save ignores its arguments, and load always returns the shared immutable
 * empty list, so callers must not add to it.
 */
package app.event;

import java.util.Collections;
import java.util.List;

/** The store that keeps nothing: save drops the items and load finds none. */
public final class DefaultItemStore implements ItemStore {

    @Override
    public void save(RouteInfo p, List items) {
    }

    @Override
    public List load(RouteInfo p) {
        return Collections.emptyList();
    }
}
