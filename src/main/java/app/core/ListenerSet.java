package app.core;

import android.os.Looper;
import android.util.SparseBooleanArray;

import androidx.media3.common.util.Clock;

import app.common.FlagBits;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listeners of the player's events on one looper; queued events are delivered to each listener
 * in order, and iterationFinished after each round.
 */
public final class ListenerSet {
    public final Looper looper;
    public final Clock clock;
    public final ActionListener iterationFinished;
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    public final ArrayDeque queuedEvents = new ArrayDeque();
    /** The flags of the events queued since the last round. */
    private SparseBooleanArray flags = new SparseBooleanArray();

    public ListenerSet(Looper looper, Clock clock, ActionListener iterationFinished) {
        this.looper = looper;
        this.clock = clock;
        this.iterationFinished = iterationFinished;
    }

    /** A copy on another looper; the listeners are not carried over. */
    public ListenerSet(Looper oldLooper, Looper looper, Clock clock, ActionListener iterationFinished) {
        this(looper, clock, iterationFinished);
    }

    public final void release() {
        listeners.clear();
        queuedEvents.clear();
    }

    public final void queueEvent(int eventFlag, ListenerInvocation event) {
        flags.put(eventFlag, true);
        for (Object listener : listeners) {
            queuedEvents.add((Runnable) () -> event.notifyListener(listener));
        }
    }

    /** Delivers the queued events in order, then the round's flags to iterationFinished. */
    public final void flushEvents() {
        Runnable event;
        while ((event = (Runnable) queuedEvents.poll()) != null) {
            event.run();
        }
        if (flags.size() == 0) return;
        FlagBits round = new FlagBits(flags);
        flags = new SparseBooleanArray();
        for (Object listener : listeners) {
            iterationFinished.deliverEvent(listener, round);
        }
    }
}
