/*
 * Click handler for a TrackPlaylistPage. Mode 0 closes the page. Any other mode sends the playlist
 * currently visible in the page's controller to the player's play session. The play path needs the
 * playlistManager field and the controller's player to be set, and throws otherwise.
 */
package app.ui2;

import android.view.View;

import app.audio.model.Playlist;
import app.base.AudioPlayerState;
import kotlin.jvm.internal.Intrinsics;
import app.playback.MediaServiceBase;
import app.playback.PlaybackController;

public final class PlaylistClickListener2 implements View.OnClickListener {
    public final int mode;
    public final TrackPlaylistPage owner;

    public PlaylistClickListener2(TrackPlaylistPage trackPlaylistPage, int i) {
        this.mode = i;
        this.owner = trackPlaylistPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The page is cast to AudioPlayerState to reach close().
                AudioPlayerState audioPlayerState = (AudioPlayerState) this.owner;
                Intrinsics.checkNotNullParameter(audioPlayerState, "this$0");
                audioPlayerState.close();
                return;
            default:
                TrackPlaylistPage trackPlaylistPage = this.owner;
                Intrinsics.checkNotNullParameter(trackPlaylistPage, "this$0");
                AudioMenuController audioMenuController = trackPlaylistPage.playlistManager;
                if (audioMenuController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPlaylistGUIManager");
                    throw null;
                }
                MediaServiceBase mediaServiceBase = audioMenuController.player;
                Intrinsics.checkNotNull(mediaServiceBase);
                PlaybackController playSession = mediaServiceBase.getPlaySession();
                // The adapter's visible playlist is the one sent, with 0 passed as the position.
                Playlist playlist = audioMenuController.audioAdapter.getVisiblePlaylist();
                Intrinsics.checkNotNullExpressionValue(playlist, "getVisiblePlaylist(...)");
                playSession.setPlaylist(playlist, 0);
                return;
        }
    }
}
