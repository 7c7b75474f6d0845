/*
 * Both fields start null, so they must be set before events are posted; the event tasks read
 * eventListener when they run.
 */
package app.player;

import androidx.media3.common.util.HandlerWrapper;

import app.player.bridge.ServiceHost;

/**
 * The player's list of media sources: its events are posted on eventHandler to eventListener.
 */
public final class SourceList {
    public HandlerWrapper eventHandler;
    public ServiceHost eventListener;
}
