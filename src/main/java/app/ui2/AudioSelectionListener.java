/*
 * Item-selection handler for lists of playlists shown by a ConfigurablePage. The selected playlist
 * is read from the list passed in. Kind 0 looks up its index in the page's PlaylistStore items and
 * opens the menu controller's playlist menu at that index; any other kind opens a PlaylistCardPage
 * for it.
 */
package app.ui2;

import java.util.ArrayList;

import app.audio.model.Playlist;
import app.player.bridge.ApiCallback;
import store.PlaylistStore;
import app.playlist.ItemSelectListener;
import kotlin.jvm.internal.Intrinsics;

public final class AudioSelectionListener implements ItemSelectListener {
    public final int kind;
    public final ArrayList list;
    public final ConfigurablePage page;

    public AudioSelectionListener(ConfigurablePage configurablePage, ArrayList arrayList, int i) {
        this.kind = i;
        this.page = configurablePage;
        this.list = arrayList;
    }

    @Override // app.playlist.ItemSelectListener
    public final void onItemSelected(int i) {
        switch (this.kind) {
            case 0:
                ConfigurablePage page = this.page;
                Intrinsics.checkNotNullParameter(page, "this$0");
                ArrayList list = this.list;
                Intrinsics.checkNotNullParameter(list, "$list");
                Object obj = list.get(i);
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                Playlist playlist = (Playlist) obj;
                // The index comes from the store, not from i, because the passed list can order
                // entries differently. The controller's playlists must share the store's order. A
                // playlist missing from the store gives -1, which makes the get below throw.
                int indexOf = ((ArrayList) ((PlaylistStore) page.target).items).indexOf(playlist);
                AudioMenuController menuController = (AudioMenuController) page.source;
                menuController.showPlaylistMenu(menuController.playlists.get(indexOf), indexOf);
                return;
            default:
                ConfigurablePage page2 = this.page;
                Intrinsics.checkNotNullParameter(page2, "this$0");
                ArrayList list2 = this.list;
                Intrinsics.checkNotNullParameter(list2, "$list");
                Object obj2 = list2.get(i);
                Intrinsics.checkNotNullExpressionValue(obj2, "get(...)");
                Playlist playlist2 = (Playlist) obj2;
                new PlaylistCardPage(page2.getContent(), playlist2, new ApiCallback(16)).show();
                return;
        }
    }
}
