/*
 * Keeps a call's cancel flag and current exchange in volatile fields, so other threads see them,
 * alongside its connection and listener.
 */
package network.connection;

/**
 * One HTTP call: whether it was canceled, its current exchange and the connection it carries.
 */
public final class HttpCall {
    public volatile boolean canceled;
    public volatile PlaybackState playbackState;
    public l_2 exchange;
    public Object eventListener;
}
