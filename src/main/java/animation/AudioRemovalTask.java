/*
 * Runs one of two deferred actions, chosen by kind. The untyped fields are cast to whatever that
 * action needs.
 */
package animation;

import app.audio.model.Playlist;
import app.auth.AuthController;
import app.skin.ProfileCallback;
import app.ui2.AudioMenuController;
import app.ui2.PlaylistToggleAction;
import java.io.Serializable;

/**
 * A deferred step picked by kind: 4 opens the editor of a playlist at an index once its tracks are
 * loaded; 5 tells the profile role's callback how the install went.
 */
public final class AudioRemovalTask implements Runnable {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public AudioRemovalTask(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 4 takes the install branch, which needs the owner's authState to be
        // a ProfileCallback.
        if (kind == 4) {
            // The action is built with its own kind 4, with first as the playlist and second as an
            // Integer index.
            new PlaylistToggleAction((AudioMenuController) owner, (Playlist) first, (Integer) second, 4).execute();
        } else {
            ((ProfileCallback) ((AuthController) owner).authState).onInstallResult((Integer) first, (Serializable) second);
        }
    }
}
