/*
 * Callbacks for the playlist edit page that keep its edited audio list and the adapter's view in
 * step. A selected position is removed from the edited playlist and reported as one removed item.
 * A result moves every audio waiting in the page's blank playlist to the front of the edited list,
 * reports them as one inserted range and scrolls to the top.
 */
package app.ui2;

import java.util.ArrayList;

import app.audio.model.Playlist;
import app.playlist.ItemSelectListener;
import app.playlist.RemoveMoveAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class AudioListCallback implements ItemSelectListener, CardCallback {
    public final RemoveMoveAdapter audioAdapter;
    public final PlaylistEditPage owner;

    public AudioListCallback(PlaylistEditPage playlistEditPage, RemoveMoveAdapter deleted) {
        this.owner = playlistEditPage;
        this.audioAdapter = deleted;
    }

    @Override
    public void onItemSelected(int i) {
        PlaylistEditPage owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        RemoveMoveAdapter audioAdapter = this.audioAdapter;
        Intrinsics.checkNotNullParameter(audioAdapter, "$audioAdapter");
        owner.editedPlaylist.audios.remove(i);
        audioAdapter.observable.notifyItemRemoved(i);
    }

    @Override
    public void onResult(boolean z) {
        PlaylistEditPage owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        RemoveMoveAdapter audioAdapter = this.audioAdapter;
        Intrinsics.checkNotNullParameter(audioAdapter, "$audioAdapter");
        ArrayList audios = owner.editedPlaylist.audios;
        Playlist playlist = owner.blankPlaylist;
        audios.addAll(0, playlist.audios);
        int size = playlist.audios.size();
        audioAdapter.observable.notifyItemRangeInserted(0, size);
        owner.getTrackList().scrollToPosition(0);
        // Emptying the staging list after the merge stops the same audios from being inserted
        // again on a later result.
        playlist.audios.clear();
    }
}
