/*
 * Unmodifiable copy of a map that keeps the source's entry order. Later changes to the source do
 * not show.
 */
package app.collect;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An unmodifiable copy of a map, in the order of the original. */
public final class MediaSource extends AbstractMap<Object, Object> {
    private final Map<Object, Object> entries;

    private MediaSource(Map<?, ?> map) {
        entries = Collections.unmodifiableMap(new LinkedHashMap<Object, Object>(map));
    }

    public static MediaSource copyOf(Map<?, ?> map) {
        // An existing MediaSource is returned as it is rather than copied again.
        return map instanceof MediaSource ? (MediaSource) map : new MediaSource(map);
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        // AbstractMap builds get, containsKey and the rest on this view, and its put throws
        // UnsupportedOperationException.
        return entries.entrySet();
    }
}
