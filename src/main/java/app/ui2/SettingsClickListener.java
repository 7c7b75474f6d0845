/*
 * Click handler for the playlist list page's controls, chosen by kind. Kind 0 opens a
 * ConfigurablePage over the page's container, menu controller and store. Kinds 1 and 2 switch the
 * filter to playlists or to albums. Any other kind hides the search.
 */
package app.ui2;

import android.view.View;

import app.player.bridge.ApiCallback;
import app.playlist.CollectionType;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final PlaylistListPage page;

    public SettingsClickListener(PlaylistListPage playlistListPage, int i) {
        this.kind = i;
        this.page = playlistListPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PlaylistListPage page = this.page;
                Intrinsics.checkNotNullParameter(page, "this$0");
                AudioMenuController playlistManager = page.playlistManager;
                // Throws if the page has no menu controller yet, so this control must not be
                // clickable before it is set.
                Intrinsics.checkNotNull(playlistManager);
                new ConfigurablePage(page.container, playlistManager, page.store, new ApiCallback(16)).show();
                return;
            case 1:
                PlaylistListPage page2 = this.page;
                Intrinsics.checkNotNullParameter(page2, "this$0");
                page2.setFilter(CollectionType.PLAYLIST);
                return;
            case 2:
                PlaylistListPage page3 = this.page;
                Intrinsics.checkNotNullParameter(page3, "this$0");
                page3.setFilter(CollectionType.ALBUM);
                return;
            default:
                PlaylistListPage page4 = this.page;
                Intrinsics.checkNotNullParameter(page4, "this$0");
                page4.hideSearch();
                return;
        }
    }
}
