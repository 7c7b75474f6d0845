/*
 * Mutable holder for a playlist, a track, its index and a shuffled flag, passed along with
 * progress reports.
 */
package app.ui2;

import app.audio.model.Audio;
import app.audio.model.Playlist;

public final class ValueAction {
    public boolean shuffled;
    public int index;
    public Playlist playlist;
    public Audio track;
}
