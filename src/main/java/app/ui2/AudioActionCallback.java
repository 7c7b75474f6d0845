/*
 * Runs one of seven menu actions for a single track, picked by the mode fixed at construction.
 * Each branch reads the host of the stored PrefsStore as the Main screen. It then either hands the
 * track to Main's AudioMenuController or opens a page. Some branches first hide the big player.
 * Branch 1 rebuilds the track's album as a Playlist and opens it in a card page set to play on
 * start. All three fields are final, so one instance runs the same branch every time.
 */
package app.ui2;

import app.base.Action;
import app.audio.model.Audio;
import app.audio.model.AudioAlbum;
import app.audio.model.Playlist;
import app.player.bridge.ApiCallback;
import kotlin.jvm.internal.Intrinsics;
import app.layout.PrefsStore;
import sylario.lkmp.Main;

import android.view.ViewGroup;

public final class AudioActionCallback implements Action {
    public final Audio audio;
    /**
     * Chooses the branch in onAction: 0 artist menu, 1 album page, 2 queue, 3 add-to-playlist
     * menu, 4 add to the MAIN playlist, 5 recommendations. Any other value, negatives included,
     * opens the playlist picker.
     */
    public final int mode;
    /**
     * Every branch casts this store's host to Main, so a host of another type throws
     * ClassCastException.
     */
    public final PrefsStore owner;

    public AudioActionCallback(PrefsStore prefsStore, Audio audio, int i) {
        this.mode = i;
        this.owner = prefsStore;
        this.audio = audio;
    }

    @Override // app.base.Action
    public final void onAction() {
        int i = this.mode;
        Audio audio = this.audio;
        PrefsStore prefsStore = this.owner;
        switch (i) {
            case 0:
                // The null checks throw before any UI is touched if the owner or the track is
                // null.
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Intrinsics.checkNotNullParameter(audio, "$audio");
                Main main = (Main) prefsStore.host;
                main.hideBigPlayer();
                AudioMenuController audioMenuController = main.audioMenuController;
                // This throws if Main has no AudioMenuController yet, so these actions can only
                // run once the controller exists.
                Intrinsics.checkNotNull(audioMenuController);
                audioMenuController.showArtistMenu(audio.artists);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Intrinsics.checkNotNullParameter(audio, "$audio");
                Main main2 = (Main) prefsStore.host;
                main2.hideBigPlayer();
                AudioAlbum audioAlbum = audio.album;
                // A track without an album fails here, before any page is built.
                Intrinsics.checkNotNull(audioAlbum);
                Playlist playlist = new Playlist("Custom", audioAlbum.title);
                playlist.ownerId = audioAlbum.ownerId;
                playlist.playlistId = audioAlbum.id;
                String str = audioAlbum.accessKey;
                // The setter checks require the album's accessKey and maxThumb to be non-null. A
                // missing value throws before the page opens.
                Intrinsics.checkNotNullParameter(str, "<set-?>");
                playlist.accessKey = str;
                playlist.available = false;
                String str2 = audioAlbum.maxThumb;
                Intrinsics.checkNotNullParameter(str2, "<set-?>");
                playlist.photo = str2;
                ViewGroup rootContent = main2.getRootContent();
                ApiCallback apiCallback = new ApiCallback(16);
                PlaylistCardPage dialogTask = new PlaylistCardPage(rootContent, playlist, apiCallback);
                // The flag is set before show(), so it is already in place when the page starts.
                dialogTask.autoPlayOnStart = true;
                dialogTask.show();
                return;
            // Branches 2, 3, 4 and the default leave the big player as it is. Only 0, 1 and 5 hide
            // it first.
            case 2:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Intrinsics.checkNotNullParameter(audio, "$audio");
                AudioMenuController audioMenuController2 = ((Main) prefsStore.host).audioMenuController;
                Intrinsics.checkNotNull(audioMenuController2);
                audioMenuController2.addToQueue(audio);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Intrinsics.checkNotNullParameter(audio, "$audio");
                AudioMenuController audioMenuController3 = ((Main) prefsStore.host).audioMenuController;
                Intrinsics.checkNotNull(audioMenuController3);
                audioMenuController3.showAddToPlaylistMenu(audio);
                return;
            case 4:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Intrinsics.checkNotNullParameter(audio, "$audio");
                Main main3 = (Main) prefsStore.host;
                AudioMenuController audioMenuController4 = main3.audioMenuController;
                Intrinsics.checkNotNull(audioMenuController4);
                // The track is added to the root playlist that Main finds under the key "MAIN".
                audioMenuController4.addAudio(audio, main3.getRootPlaylist().getPlaylist("MAIN"));
                return;
            case 5:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Intrinsics.checkNotNullParameter(audio, "$audio");
                Main main4 = (Main) prefsStore.host;
                main4.hideBigPlayer();
                AudioMenuController audioMenuController5 = main4.audioMenuController;
                Intrinsics.checkNotNull(audioMenuController5);
                audioMenuController5.showRecommendations(audio);
                return;
            default:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Intrinsics.checkNotNullParameter(audio, "$audio");
                AudioMenuController audioMenuController6 = ((Main) prefsStore.host).audioMenuController;
                Intrinsics.checkNotNull(audioMenuController6);
                audioMenuController6.showPlaylistPicker(audio);
                return;
        }
    }
}
