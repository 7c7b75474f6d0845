/*
 * Creates a VK playlist from this dialog. It reads the typed name, refuses an empty one with a
 * toast, and otherwise sends one audio.createPlaylist request through the presenter's client, with
 * this listener's track already in it. The field is read at click time, while the presenter and
 * track are fixed when the listener is made.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import app.api.VkAuthClient;
import app.audio.model.Audio;
import app.player.bridge.ApiCallback;
import sylario.lkmp.space.http.PostParams;

/**
 * "Создать" of the new-playlist dialog: creates a VK playlist with the typed name holding the
 * track.
 */
public final class CreatePlaylistListener implements DialogInterface.OnClickListener {
    public final EditText nameField;
    public final AudioMenuController presenter;
    public final Audio audio;

    public CreatePlaylistListener(EditText nameField, AudioMenuController presenter, Audio audio) {
        this.nameField = nameField;
        this.presenter = presenter;
        this.audio = audio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is trimmed first, so a name of only spaces also gets the prompt.
        String title = nameField.getText().toString().trim();
        if (title.isEmpty()) {
            presenter.showToast("Введите название плейлиста");
            return;
        }
        VkAuthClient api = presenter.vkApi;
        PostParams params = new PostParams();
        // A new playlist is made under the logged-in user, as the edit page does.
        params.set("owner_id", api.session.userId);
        params.set("title", title);
        // Owner and id are joined by an underscore, so owner 5 and id 42 give 5_42.
        params.set("audio_ids", audio.ownerId + "_" + audio.audioId);
        api.request("audio.createPlaylist", params, new ApiCallback(23));
        presenter.showToast("Плейлист " + title + " создан");
    }
}
