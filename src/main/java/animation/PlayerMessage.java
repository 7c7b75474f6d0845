/*
 * Carries a typed payload to a Target, whose handler may throw PlayerException.
 */
package animation;

/**
 * A message for a target: type and payload. release marks it processed, delivered or not, and
 * wakes the threads waiting for it.
 */
public final class PlayerMessage {
    public Target target;
    public int type;
    public Object payload;
    public boolean delivered;
    public boolean processed;

    /**
     * The method is synchronized so that threads waiting on this object see the flags. OR-ing
     * keeps delivered true once any call has passed true.
     */
    public final synchronized void release(boolean delivered) {
        this.delivered |= delivered;
        this.processed = true;
        notifyAll();
    }

    public interface Target {
        void handleMessage(int type, Object payload) throws PlayerException;
    }
}
