/*
 * Binds recycled rows to ids and remembers each id's last settled state, restoring it without
 * animation when a row is bound again.
 */
package sylario.lkmp.skinner.c.swipe;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open/closed state of recycled SwipeRevealLayout rows by row id; with singleOpen (open only
 * one) set, opening a row closes the others.
 */
public class ViewBinderHelper {
    /**
     * Last settled state per row id, fed by each layout's listener.
     */
    private final Map<String, Integer> states = new HashMap<>();
    /**
     * Row id to the layout currently showing that row.
     */
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    public boolean singleOpen;

    // Binds layout to the row id: restores that row's state without animation.
    public void bind(SwipeRevealLayout layout, String id) {
        // A recycled layout first drops its old id, so one layout never answers for two rows.
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.stateListener = (swiped, state) -> {
            states.put(id, state);
            if (singleOpen && state == SwipeRevealLayout.STATE_OPEN) {
                // Other rows' remembered states are dropped, so they come back closed when bound
                // again.
                states.keySet().retainAll(Collections.singleton(id));
                for (SwipeRevealLayout other : layouts.values()) {
                    if (other != swiped) other.close(true);
                }
            }
        };
        Integer state = states.get(id);
        // The listener is set first, so this restore also records the state and, under singleOpen,
        // closes the other rows.
        if (state != null && state == SwipeRevealLayout.STATE_OPEN) layout.open(false); else layout.close(false);
    }
}
