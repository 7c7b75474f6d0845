package app.ui2;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.api.VkAuthClient;
import app.audio.model.Audio;
import app.audio.model.Playlist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sylario.lkmp.AppHarness;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

/** PlaylistEditPage: an edit (name, a removed track, a track dragged down) is saved on VK for an online playlist and in the database for a local one. */
@RunWith(RobolectricTestRunner.class)
// A screen tall enough for the editor's list to hold its rows, so a drag stays clear of its edge (where the list scrolls).
@Config(qualifiers = "w400dp-h1200dp")
public class PlaylistEditPageTest {
    @ClassRule
    public static final ExternalResource standIn = StandInMain.standIn();

    /**
     * Keeps list order, so the assertions check the result of a drag as well as which tracks
     * remain.
     */
    private static List<String> titles(Playlist playlist) {
        ArrayList<String> titles = new ArrayList<>();
        for (Audio audio : playlist.audios) titles.add(audio.title);
        return titles;
    }

    /** Renames the playlist, removes its first track with the row's button, drags the new first track below the next one when asked, and saves. */
    private static PlaylistEditPage renameDropFirstAndSave(Main main, String name, boolean dragFirstDown) throws InterruptedException {
        StandInMain.idleUntil(() -> main.pendingActions.current() instanceof PlaylistEditPage);
        PlaylistEditPage page = (PlaylistEditPage) main.pendingActions.current();
        // Rows must be laid out before the first track's view can be found by its tag.
        StandInMain.idleUntil(() -> page.getTrackList().getChildCount() > 0);
        ((TextView) page.viewMap.findView("playlistName")).setText(name);
        // The view tagged with the first Audio is clicked to remove that track from the edited
        // playlist.
        page.getTrackList().findViewWithTag(page.editedPlaylist.audios.get(0)).performClick();
        if (dragFirstDown) {
            // The drag needs a settled list: a pending layout or the removal's animation would
            // shift the rows under the finger.
            StandInMain.idleUntil(() -> !page.getTrackList().isLayoutRequested() && !page.getTrackList().isAnimating());
            AppHarness.dragDown(page.getTrackList(), page.getTrackList().getChildAt(0), "Move", 1.5f);
        }
        page.viewMap.findView("finishCreate").performClick();
        return page;
    }

    @Test
    public void anOnlinePlaylistsEditIsSavedOnVk() throws Exception {
        Main main = StandInMain.startMain();
        StandInMain.signIn(main);
        Playlist playlist = StandInMain.vkCopy(main);

        // As the playlist menu's edit item does: load the tracks, then open the editor.
        new PlaylistToggleAction(main.audioMenuController, playlist, main.getRootPlaylist().playlists.indexOf(playlist), 0).execute();
        PlaylistEditPage page = renameDropFirstAndSave(main, "Любимое 2", true);

        // The editor closes, and its callback loads the playlist again from VK, which holds the edit.
        StandInMain.idleUntil(() -> page.slideView == null && playlist.available && playlist.audios.size() == 2);
        // With the first track gone the two left are swapped by the drag, so the order here shows
        // the drag was saved too.
        assertEquals(Arrays.asList("Звёзды", "Ночной город"), titles(playlist));
        assertEquals("Любимое 2", playlist.title);
        PostParams params = new PostParams();
        params.set("playlist_id", playlist.playlistId);
        ((VkAuthClient) main.getAuthModule().apiClient).callMethod("audio.deletePlaylist", params);
    }

    @Test
    public void aLocalPlaylistsEditIsSavedInTheDatabase() throws Exception {
        Main main = StandInMain.startMain();
        // Three cached audios give the local playlist rows to reference by number.
        for (String title : new String[]{"Утро", "Полдень", "Ночной город"}) main.getDbHelper().saveAudio(new Audio("Артист", title, "", ""), false);
        // Rows 3 then 1 with the last on top give the first track of row 1 and then row 3, as the
        // assertion below lists.
        Playlist local = StandInMain.localPlaylist(main, "В дорогу", 3, 1);
        assertEquals(Arrays.asList("Утро", "Ночной город"), titles(local));

        // A one-element array lets the callback lambda record its result for the wait below.
        boolean[] saved = {false};
        new PlaylistEditPage(main.getRootContent(), local, false, ok -> saved[0] = ok).show();
        // No drag here, so removing the first track leaves only the other one.
        PlaylistEditPage page = renameDropFirstAndSave(main, "В путь", false);
        StandInMain.idleUntil(() -> saved[0] && page.slideView == null);

        // The playlist is read back through a fresh store, so the name and track checks show what
        // the database holds, not Main's in-memory copy.
        assertEquals("В путь", StandInMain.reloaded(main, local).title);
        assertEquals(Arrays.asList("Ночной город"), titles(StandInMain.reloaded(main, local)));
    }
}
