/*
 * Turns one audio-menu choice into a call on AudioMenuController. The constructor fixes the track
 * and an integer mode, and execute switches on that mode. The choices are: open an option sheet, a
 * playlist picker, recommendations or an artist menu; add or delete the track; open the track's
 * album as a playlist card; or prompt for a new playlist name. Apart from the last two, each
 * branch only reads the two stored fields and makes one controller call.
 */
package app.ui2;

import android.app.AlertDialog;
import android.widget.EditText;

import app.audio.model.Audio;
import app.audio.model.AudioAlbum;
import app.audio.model.Playlist;
import app.base.Action;
import app.player.bridge.ApiCallback;
import sylario.lkmp.Main;

public final class AudioMenuAction implements Action {
    public final int mode;
    public final Audio audio;
    public final AudioMenuController presenter;

    /**
     * Modes 0 to 6 each have their own branch; any other value falls through to the new-playlist
     * dialog.
     */
    public AudioMenuAction(AudioMenuController audioMenuController, Audio audio, int mode) {
        this.mode = mode;
        this.presenter = audioMenuController;
        this.audio = audio;
    }

    /**
     * Fixes mode 6, so execute opens the track's album as a playlist card.
     */
    public AudioMenuAction(Audio audio, AudioMenuController audioMenuController) {
        this.mode = 6;
        this.audio = audio;
        this.presenter = audioMenuController;
    }

    @Override // app.base.Action
    public final void execute() {
        switch (this.mode) {
            case 0:
                AudioMenuController audioMenuController = this.presenter;
                Audio audio = this.audio;
                audioMenuController.showAudioOptions(audio);
                return;
            case 1:
                AudioMenuController audioMenuController2 = this.presenter;
                Audio audio2 = this.audio;
                audioMenuController2.showPlaylistPicker(audio2);
                return;
            case 2:
                final Audio audio3 = this.audio;
                AudioMenuController audioMenuController3 = this.presenter;
                // The track is added to "my music", the root playlist registered under "MAIN".
                audioMenuController3.addAudio(audio3, audioMenuController3.main.getRootPlaylist().getPlaylist("MAIN"));
                return;
            case 3:
                AudioMenuController audioMenuController4 = this.presenter;
                Audio audio4 = this.audio;
                audioMenuController4.showRecommendations(audio4);
                return;
            case 4:
                AudioMenuController audioMenuController5 = this.presenter;
                Audio audio5 = this.audio;
                audioMenuController5.deleteAudio(audio5);
                return;
            case 5:
                AudioMenuController audioMenuController6 = this.presenter;
                Audio audio6 = this.audio;
                // Only the track's artists list reaches the controller; the rest of the track is
                // not passed on.
                audioMenuController6.showArtistMenu(audio6.artists);
                return;
            case 6:
                final Audio audio7 = this.audio;
                AudioMenuController audioMenuController7 = this.presenter;
                // Assumes the track has an album; a null album would throw a NullPointerException
                // on the next lines.
                AudioAlbum audioAlbum = audio7.album;
                // The album's id, owner, access key and largest thumbnail are copied into a new
                // "Custom" Playlist so PlaylistCardPage can show the album like any other
                // playlist; available is set to false, the same flag PlaylistToggleAction.onResult
                // clears after emptying a playlist.
                final Playlist playlist = new Playlist("Custom", audioAlbum.title);
                playlist.playlistId = audioAlbum.id;
                playlist.ownerId = audioAlbum.ownerId;
                playlist.accessKey = audioAlbum.accessKey;
                playlist.available = false;
                playlist.photo = audioAlbum.maxThumb;
                PlaylistCardPage dialogTask = new PlaylistCardPage(audioMenuController7.main.getRootContent(), playlist, new ApiCallback(16));
                // Set before show(), so the page already has the flag when it opens.
                dialogTask.autoPlayOnStart = true;
                dialogTask.show();
                return;
            default:
                AudioMenuController audioMenuController8 = this.presenter;
                Audio audio8 = this.audio;
                Main main = audioMenuController8.main;
                // Builds a dialog on the main activity with one text field; the positive button
                // receives the field, the controller and the track, so its listener can read the
                // field when pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(main);
                builder.setTitle("Создать новый плейлист");
                EditText editText = new EditText(main);
                // Input type 1 is InputType.TYPE_CLASS_TEXT, plain single-line text.
                editText.setInputType(1);
                builder.setView(editText);
                builder.setPositiveButton("Создать", new CreatePlaylistListener(editText, audioMenuController8, audio8));
                builder.setNegativeButton("Cancel", new CancelDialogListener());
                builder.create().show();
                return;
        }
    }
}
