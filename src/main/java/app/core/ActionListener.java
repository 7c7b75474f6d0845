/*
 * A single callback, invoked with a listener and the FlagBits of the events delivered to it.
 */
package app.core;

import app.common.FlagBits;

/**
 * Called for each listener after a round of events, with the flags of the events that happened.
 */
public interface ActionListener {
    void deliverEvent(Object listener, FlagBits flags);
}
