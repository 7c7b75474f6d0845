/*
 * Carries callbacks from pages and adapters back into Main, with one class serving five callback
 * interfaces. The kind number picks a branch only in onResult and onOrderChanged. There, kind 5
 * and kind 2 have their own branches and any other kind uses the defaults. restart and
 * onItemSelected behave the same for every kind. Each method reads Main's fields when it runs, so
 * the adapters and service it touches must already exist by then.
 */
package app.welritia.actions;

import app.skin.ActionCallback;
import app.base.Action;
import app.layout.PrefsStore;
import app.playlist.CollectionType;
import app.playlist.ItemSelectListener;
import app.playlist.PlaybackListener;
import app.playlist.PlaylistAdapter;
import app.playlist.PlaylistAdapter2;
import app.playlist.QueueAdapter;
import app.audio.model.Playlist;
import app.playback.MediaServiceBase;
import app.playback.PlaybackController;
import app.ui2.CardCallback;

import android.content.Intent;

import sylario.lkmp.Main;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItemListener implements ActionCallback, PlaybackListener, ItemSelectListener, CardCallback, Action {

    public final int kind;
    public final Main activity;
    /** The same activity, under the name the pages' callers read. */
    public final Main host;

    public MenuItemListener(Main main, int i) {
        this.kind = i;
        this.activity = main;
        this.host = main;
    }

    @Override
    public final void onResult(boolean result) {
        Main main = this.activity;
        switch (this.kind) {
            case 5: {
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // On true the server is started and the cache and permissions are loaded. On
                // false, app initialisation is queued under initApp as a MainTask of kind 0.
                if (result) {
                    main.getVKMPServer().start();
                    main.loadCacheAndPermissions();
                    return;
                }
                main.eventBus.enqueue("initApp", new MainTask(main, 0));
                return;
            }
            default: {
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // A true result switches the playlist adapter to playlists; false, or a missing
                // adapter, leaves it unchanged.
                if (result) {
                    PlaylistAdapter playlistAdapter = main.playlistAdapter;
                    if (playlistAdapter != null) {
                        playlistAdapter.setCollectionType(CollectionType.PLAYLIST);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void restart() {
        Main main = this.activity;
        int defaultFlag = Main.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(main, "this$0");
        ((PrefsStore) main.getAuthModule().getStore()).clearUserData();
        // User data has just been cleared, so the new instance starts without it. The intent that
        // launched this activity is kept and reused after finish().
        Intent intent = main.getIntent();
        main.finish();
        main.startActivity(intent);
    }

    @Override
    public final void onItemSelected(int i) {
        Main main = this.activity;
        int defaultFlag = Main.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(main, "this$0");
        MediaServiceBase mediaServiceBase = main.mediaService;
        Intrinsics.checkNotNull(mediaServiceBase);
        PlaybackController playSession = mediaServiceBase.getPlaySession();
        QueueAdapter queueAdapter = main.listAdapter;
        Intrinsics.checkNotNull(queueAdapter);
        // Position i becomes the playback start in the queue shown by the list adapter. A null
        // service or adapter throws.
        playSession.setPlaylist(queueAdapter.queue, i);
    }

    @Override
    public final void onOrderChanged() {
        Main main = this.activity;
        switch (this.kind) {
            // Kind 2 reports the filter controller's playlist with its selected position. Other
            // kinds report the list adapter's queue with its current index.
            case 2: {
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                MediaServiceBase mediaServiceBase = main.mediaService;
                Intrinsics.checkNotNull(mediaServiceBase);
                PlaylistAdapter2 filterAdapter = main.filterController;
                Intrinsics.checkNotNull(filterAdapter);
                Playlist playlist = filterAdapter.playlist;
                PlaylistAdapter2 positionAdapter = main.filterController;
                Intrinsics.checkNotNull(positionAdapter);
                mediaServiceBase.pendingActions.invokeAll("onChangePlaylistOrder", filterAdapter, playlist, Integer.valueOf(positionAdapter.selectedPosition));
                return;
            }
            default: {
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                MediaServiceBase mediaServiceBase = main.mediaService;
                Intrinsics.checkNotNull(mediaServiceBase);
                QueueAdapter queueAdapter = main.listAdapter;
                Intrinsics.checkNotNull(queueAdapter);
                Playlist playlist = queueAdapter.queue;
                QueueAdapter positionAdapter = main.listAdapter;
                Intrinsics.checkNotNull(positionAdapter);
                mediaServiceBase.pendingActions.invokeAll("onChangePlaylistOrder", queueAdapter, playlist, Integer.valueOf(positionAdapter.currentIndex));
                return;
            }
        }
    }
}
