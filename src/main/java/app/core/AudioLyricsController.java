/*
 * A plain holder of the lyrics panel's parts. ConfirmAction kind 10 reads its loadingIndicator and
 * adapter to show fetched lines, and getContext returns the Main that setContext stored.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import app.nav.LoadingIndicator;
import app.playlist.ModeAdapter;
import sylario.lkmp.Main;

/**
 * The lyrics panel of the big player: the list of lines (trackPlaylist) with its adapter, and the
 * loading indicator shown while audio.getLyrics runs. LyricsToggleHandler drives it.
 */
public final class AudioLyricsController {
    public Main main;
    public ModeAdapter adapter;
    public RecyclerView trackPlaylist;
    public LoadingIndicator loadingIndicator;

    public Main getContext() {
        return main;
    }

    public void setContext(Main main) {
        this.main = main;
    }
}
