/*
 * Immutable grouping fixed by the constructor: the child source, the SourceCallbackRelay
 * forwarding its timeline refreshes, and the LyricsHost registered for its events.
 */
package app.tasks;

import app.event.LyricsHost;

/**
 * A child media source with the caller and the event listener registered on it.
 */
public final class SourceAndListener {
    public final MediaSource mediaSource;
    public final SourceCallbackRelay caller;
    public final LyricsHost resultReceiver;

    public SourceAndListener(MediaSource mediaSource, SourceCallbackRelay caller, LyricsHost resultReceiver) {
        this.mediaSource = mediaSource;
        this.caller = caller;
        this.resultReceiver = resultReceiver;
    }
}
