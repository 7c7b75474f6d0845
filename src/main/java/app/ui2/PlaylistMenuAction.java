/*
 * Maps a playlist-menu choice to work on AudioMenuController, keyed by the integer mode given at
 * construction. Some modes act at once: deleting only the playlist, opening an artist menu or a
 * page for the playlist's original, or toggling a subscription. Others set up a later step. Mode 0
 * fills the controller's slide panel with items that each carry a new PlaylistMenuAction in mode 7
 * or 8, and modes 4, 5, 6 and 8 hand a PlaylistTask to ensureLoaded or requestConfirm to run
 * afterwards. Both constructors store the same three fields and differ only in argument order.
 */
package app.ui2;

import java.util.ArrayList;

import app.audio.model.CachedTrack;
import app.audio.model.OriginalRef;
import app.audio.model.Playlist;
import app.base.Action;
import app.base.SlideMenuItem;
import app.base.SlidePanel;
import kotlin.text.StringsKt;
import sylario.lkmp.Main;

public final class PlaylistMenuAction implements Action {
    public final int mode;
    public final Playlist playlist;
    public final AudioMenuController presenter;

    public PlaylistMenuAction(Playlist playlist, AudioMenuController audioMenuController, int mode) {
        this.mode = mode;
        this.playlist = playlist;
        this.presenter = audioMenuController;
    }

    public PlaylistMenuAction(AudioMenuController audioMenuController, Playlist playlist, int mode) {
        this.mode = mode;
        this.presenter = audioMenuController;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        switch (this.mode) {
            case 0:
                SlideMenuItem menuItem;
                AudioMenuController audioMenuController = this.presenter;
                final Playlist playlist = this.playlist;
                ArrayList menuItems = new ArrayList();
                // The delete-only item is offered only for playlists with a positive localId; the
                // delete-with-audio item below is added in every case.
                if (playlist.localId > 0) {
                    menuItem = new SlideMenuItem("Удалить только плейлист");
                    // red text
                    menuItem.textColor = -47814;
                    // The item's stats field holds the action tied to it; mode 7 calls
                    // deletePlaylist with false and asks no confirmation.
                    menuItem.stats = new PlaylistMenuAction(audioMenuController, playlist, 7);
                    menuItems.add(menuItem);
                }
                menuItem = new SlideMenuItem("Удалить плейлист и аудиофайлы");
                menuItem.textColor = -47814;
                // Mode 8 asks for confirmation first and then runs PlaylistTask mode 3, which
                // calls deletePlaylist with true.
                menuItem.stats = new PlaylistMenuAction(audioMenuController, playlist, 8);
                menuItems.add(menuItem);
                SlidePanel slidePanel = audioMenuController.optionWindow;
                // Items are set before show(false) so the panel opens with this list.
                slidePanel.showItems(menuItems);
                slidePanel.show(false);
                return;
            case 1:
                AudioMenuController audioMenuController2 = this.presenter;
                Playlist playlist2 = this.playlist;
                audioMenuController2.showArtistMenu(playlist2.pending);
                return;
            case 2:
                final Playlist playlist3 = this.playlist;
                AudioMenuController audioMenuController3 = presenter;
                // Reads the nested original reference, so a playlist with no original would throw
                // here; the reference's photo is passed twice to CachedTrack.
                OriginalRef originalRef = playlist3.original.original;
                Main main = audioMenuController3.main;
                new PlaylistListPage(main, main.getRootContent(), new CachedTrack(originalRef.name, originalRef.id, originalRef.photo, originalRef.photo)).show();
                return;
            case 3:
                final Playlist playlist4 = this.playlist;
                AudioMenuController audioMenuController4 = presenter;
                OriginalRef originalRef2 = playlist4.original.original;
                Main main2 = audioMenuController4.main;
                new PlaylistListPage(main2, main2.getRootContent(), new CachedTrack(originalRef2.name, originalRef2.id, originalRef2.photo, originalRef2.photo)).show();
                return;
            case 4:
                AudioMenuController audioMenuController5 = presenter;
                final Playlist playlist5 = this.playlist;
                // Whole-playlist download needs account level 2 or higher; lower levels get an
                // upgrade prompt and nothing is queued.
                if (audioMenuController5.main.getAccount().getLevel() >= 2) {
                    // PlaylistTask mode 2 calls downloadPlaylist with true; the toast is shown as
                    // soon as ensureLoaded returns, whether or not the task has run by then.
                    audioMenuController5.ensureLoaded(playlist5, new PlaylistTask(audioMenuController5, playlist5, 2));
                    audioMenuController5.showToast("Загрузка началась, остановить можно в боковом меню");
                    return;
                }
                Main.showUpgradeRequired(audioMenuController5.main, "Для скачивания всего плейлиста вам требуется уровень Exclusive");
                return;
            case 5:
                AudioMenuController audioMenuController6 = presenter;
                final Playlist playlist6 = this.playlist;
                if (audioMenuController6.main.getAccount().getLevel() >= 2) {
                    // Same as mode 4 except that PlaylistTask mode 0 passes false to
                    // downloadPlaylist.
                    audioMenuController6.ensureLoaded(playlist6, new PlaylistTask(audioMenuController6, playlist6, 0));
                    audioMenuController6.showToast("Загрузка началась, остановить можно в боковом меню");
                    return;
                }
                Main.showUpgradeRequired(audioMenuController6.main, "Для скачивания всего плейлиста вам требуется уровень Exclusive");
                return;
            case 6:
                AudioMenuController audioMenuController7 = presenter;
                final Playlist playlist7 = this.playlist;
                // trimIndent strips the common leading tabs and the blank first and last lines of
                // the message; on confirmation, PlaylistTask mode 1 updates the root playlist by
                // code name and calls audio.deletePlaylist.
                audioMenuController7.requestConfirm(StringsKt.trimIndent("\n\t\t\t\t\tВы действительно хотите удалить плейлист " + playlist7.title + "?\n\t\t\t\t\tОн пропадёт у всех пользователей, которые добавили его к себе.\n\t\t\t\t\t"), new PlaylistTask(audioMenuController7, playlist7, 1));
                return;
            case 7:
                AudioMenuController audioMenuController8 = presenter;
                Playlist playlist8 = this.playlist;
                // Runs with no confirmation step, unlike mode 8.
                audioMenuController8.deletePlaylist(playlist8, false);
                return;
            case 8:
                AudioMenuController audioMenuController9 = presenter;
                Playlist playlist9 = this.playlist;
                audioMenuController9.requestConfirm("Удалить плейлист " + playlist9.title + "? Все кэшированные треки которые есть в этом плейлисте будут удалены.", new PlaylistTask(audioMenuController9, playlist9, 3));
                return;
            default:
                AudioMenuController audioMenuController10 = presenter;
                final Playlist playlist10 = this.playlist;
                // The boolean result of toggleSubscription picks which of the two toasts is shown.
                if (audioMenuController10.toggleSubscription(playlist10)) {
                    audioMenuController10.showToast("Плейлист успешно добавлен");
                    return;
                } else {
                    audioMenuController10.showToast("Плейлист удалён");
                    return;
                }
        }
    }
}
