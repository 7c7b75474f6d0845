/*
 * Holds the codec of one exchange; the codec's cancel stops that exchange's stream from outside.
 */
package network.connection;

/**
 * The exchange of a call: one request and response over codec.
 */
public final class PlaybackState {
    public Codec codec;

    /** Encodes requests and decodes responses; cancel aborts the stream. */
    public interface Codec {
        void cancel();
    }
}
