package app.task;

import android.view.ViewGroup;

import app.core.AudioLyricsController;
import app.nav.LoadingIndicator;

/**
 * Run on "initApp" (kind 6): once the skin's views exist, the lyrics panel gets its loading
 * indicator over the lyrics list.
 */
public final class ResultCallback implements Runnable {
    public final int kind;
    public final AudioLyricsController lyrics;

    public ResultCallback(int kind, AudioLyricsController lyrics) {
        this.kind = kind;
        this.lyrics = lyrics;
    }

    @Override
    public void run() {
        lyrics.loadingIndicator = new LoadingIndicator((ViewGroup) lyrics.trackPlaylist.getParent());
    }
}
