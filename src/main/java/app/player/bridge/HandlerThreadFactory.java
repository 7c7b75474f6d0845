/*
 * Serves two roles: as a listener call it reports the stored int to setThreadPriority, and as a
 * supplier it creates a new, unstarted HandlerThread whose name comes from that int and a prefix
 * chosen by kind.
 */
package app.player.bridge;

import animation.PositionInfo;
import app.core.ListenerInvocation;
import app.functional.Supplier;
import app.util.ThreadNames;

import android.os.HandlerThread;

public final class HandlerThreadFactory
implements ListenerInvocation,
Supplier {
    public final int kind;
    public final int priority;

    /**
     * The first argument is stored as priority and the second as kind, the reverse of the field
     * order.
     */
    public HandlerThreadFactory(int n, int n2) {
        this.kind = n2;
        this.priority = n;
    }

    public HandlerThreadFactory(ServiceState serviceState, int n, PositionInfo oldPosition, PositionInfo newPosition) {
        this.kind = 0;
        this.priority = n;
    }

    @Override
    public void notifyListener(Object object) {
        AnalyticsListener listener = (AnalyticsListener)object;
        listener.getClass();
        listener.setThreadPriority(this.priority);
    }

    @Override
    public Object get() {
        // Kind 1 uses the async-adapter prefix; every other kind, including the 0 set by the
        // four-argument constructor, uses the queueing-thread prefix.
        switch (this.kind) {
            default: {
                return new HandlerThread(ThreadNames.prefixed(this.priority, "ExoPlayer:MediaCodecQueueingThread:"));
            }
            case 1: 
        }
        return new HandlerThread(ThreadNames.prefixed(this.priority, "ExoPlayer:MediaCodecAsyncAdapter:"));
    }
}
