/*
 * Public fields hold the finished flag, result, listener and owner; the type has no methods of its
 * own.
 */
package tasks;

import java.util.ArrayList;

/**
 * A task that finishes once: then its listener gets the result and its owner drops it from pending.
 */
public final class ScheduledTask {
    public boolean finished;
    public Listener listener;
    public Object result;
    public Owner owner;

    public interface Listener {
        void onFinished(Object result);
    }

    public static final class Owner {
        public final ArrayList pending = new ArrayList();
    }
}
