/*
 * Handles clicks on Main's player, cache and navigation controls, choosing the handler by the
 * fixed action number. Each case reads and changes state held on the Main activity and its
 * controllers. Results are published as named values or flags through Main's action controller,
 * shown as toasts or opened pages, or handed to the download cache manager, the playback service
 * or the queue adapter. Numbers 0 to 17 have their own case; every other number, negative ones
 * included, runs the shuffle toggle in default.
 */
package app.welritia.actions;

import app.playlist.CollectionType;
import app.playlist.QueueAdapter;
import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.event.HeadersBuilder;
import app.ui2.AudioMenuController;
import app.ui2.ConfigurablePage;
import app.ui2.PlaylistEditPage;
import app.ui2.ValueAction;
import app.player.bridge.ApiCallback;
import app.base.AudioPlayerState;
import app.playback.MediaServiceBase;
import app.playback.PlaybackController;
import app.util.JsonUtils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

import sylario.lkmp.Main;
import sylario.lkmp.windows.DownloadCacheManager;

import kotlin.jvm.internal.Intrinsics;

// One listener class serves several buttons of Main; action selects the handler.
public final class MainClickListener implements View.OnClickListener {

    /**
     * Set at construction and never changed, so an instance always runs the same case.
     */
    public final int action;
    public final Main activity;

    public MainClickListener(Main main, int i) {
        this.action = i;
        this.activity = main;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // addToCache is cleared before any check, so it becomes false even when the track
                // is already cached.
                main.getActionController().putValue("addToCache", Boolean.FALSE);
                if (!main.currentPlaylist.fromCache) {
                    DownloadCacheManager downloadCacheManager = main.cacheManager;
                    Intrinsics.checkNotNull(downloadCacheManager);
                    Playlist playlist = main.mainPlaylist;
                    Audio track = main.currentPlaylist;
                    List<Audio> list = playlist.audios;
                    Intrinsics.checkNotNullParameter(list, "<this>");
                    // A track missing from the main playlist has index -1 and is enqueued at
                    // position 0.
                    int indexOf = list.indexOf(track);
                    // A true result is reported as caching started, and a false result as caching
                    // already in progress.
                    if (downloadCacheManager.enqueueDownload(playlist, track, indexOf < 0 ? 0 : indexOf, false, true)) {
                        main.showToast("Трек кэшируется");
                        return;
                    } else {
                        main.showToast("Трек кэшируется в данный момент");
                        return;
                    }
                } else {
                    main.showToast("Трек уже закэширован");
                    return;
                }
            }
            case 1: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // The add-to-main button flag is cleared even when there is no menu controller to
                // add the track.
                main.getActionController().putFlag("isShowBtnAddToMain", Boolean.FALSE);
                AudioMenuController audioMenuController = main.audioMenuController;
                if (audioMenuController != null) {
                    audioMenuController.addAudio(main.currentPlaylist, main.mainPlaylist);
                    return;
                }
                return;
            }
            case 2: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // With no artists list, the single artist string becomes a search query; otherwise
                // the artist menu is shown. The big player is hidden in both branches.
                if (main.currentPlaylist.artists.isEmpty()) {
                    String string = main.currentPlaylist.artist;
                    Intrinsics.checkNotNullParameter(string, "text");
                    // Passes false here, where case 16 passes true.
                    main.showSearch(false);
                    main.getSearchFragment().clear();
                    main.getSearchFragment().setQuery(main.getRootPlaylist().search(string));
                    main.performSearch(string);
                } else {
                    AudioMenuController audioMenuController = main.audioMenuController;
                    Intrinsics.checkNotNull(audioMenuController);
                    audioMenuController.showArtistMenu(main.currentPlaylist.artists);
                }
                main.hideBigPlayer();
                return;
            }
            case 3: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                main.getSwipeMenu().setOpen(true);
                return;
            }
            case 4: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // Starting the service is deferred to a MainTask of kind 5, dispatched through the
                // event bus under initService.
                main.eventBus.dispatch("initService", new MainTask(main, 5));
                return;
            }
            case 5: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                DownloadCacheManager downloadCacheManager = main.cacheManager;
                if (downloadCacheManager != null) {
                    // Stopping a playlist download: the flag is dropped and listeners receive
                    // onDownloadPlaylist false before the queue is touched.
                    downloadCacheManager.playlistDownload = false;
                    downloadCacheManager.callbacks.invokeAll("onDownloadPlaylist", Boolean.FALSE);
                    LinkedList linkedList = downloadCacheManager.pendingQueue;
                    // A queue of one item or none is left alone. Example: with three items, the
                    // tracks at indexes 1 and 2 are reset, then clear() removes all three, the
                    // first included.
                    if (linkedList.size() > 1) {
                        // Everything queued after the running download is reset.
                        for (int index = 1; index < linkedList.size(); index++) {
                            Object obj = linkedList.get(index);
                            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                            Audio audio = ((ValueAction) obj).track;
                            audio.isDownloaded = false;
                            audio.sourceType = 0;
                        }
                        linkedList.clear();
                    }
                    // onLoadComplete is sent whether or not the queue was cleared.
                    downloadCacheManager.callbacks.invokeAll("onLoadComplete");
                    return;
                }
                return;
            }
            case 6: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // Flips isBigPlayerVisible and publishes the new value under soundText.
                boolean enabled = true ^ main.isBigPlayerVisible;
                main.isBigPlayerVisible = enabled;
                main.getActionController().putValue("soundText", enabled);
                return;
            }
            case 7: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // Nothing opens for an empty main playlist. The edit page gets a MenuItemListener
                // of kind 7, which falls to that class's default branches.
                if (!main.mainPlaylist.audios.isEmpty()) {
                    main.hideBigPlayer();
                    ViewGroup rootContent = main.getRootContent();
                    Playlist playlist = main.mainPlaylist;
                    MenuItemListener actionListener = new MenuItemListener(main, 7);
                    new PlaylistEditPage(rootContent, playlist, true, actionListener).show();
                    return;
                }
                return;
            }
            case 8: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // Cases 8 to 10 differ only in the collection type passed to applyListFilter.
                main.applyListFilter(CollectionType.PLAYLIST);
                return;
            }
            case 9: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                main.applyListFilter(CollectionType.ALBUM);
                return;
            }
            case 10: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                main.applyListFilter(CollectionType.OFFLINE);
                return;
            }
            case 11: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                ViewGroup rootContent = main.getRootContent();
                AudioMenuController audioMenuController = main.audioMenuController;
                Intrinsics.checkNotNull(audioMenuController);
                // A null menu controller throws here, because the page is built with it.
                new ConfigurablePage(rootContent, audioMenuController, main.getRootPlaylist(), new ApiCallback(14)).show();
                return;
            }
            case 12: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // Runs only from the collapsed state, so repeated clicks while expanded do
                // nothing.
                if (!main.isPlayerExpanded) {
                    main.isPlayerExpanded = true;
                    View bottomPanel = main.getActionController().getView("bigPlayerBottomPanel");
                    Intrinsics.checkNotNullExpressionValue(bottomPanel, "getView(...)");
                    JsonUtils.showView(bottomPanel);
                    main.getActionController().putFlag("isShowBigPlayer", Boolean.TRUE);
                    main.updateSwipeAction();
                    HeadersBuilder headersBuilder = main.pendingActions;
                    // When there are pending actions, the newest one's slide view is moved up by
                    // its root view's full height. An empty list or a missing slide view skips the
                    // move.
                    if (headersBuilder.values.size() > 0) {
                        AudioPlayerState last = headersBuilder.getLast();
                        View slideView = last.slideView;
                        if (slideView != null) {
                            slideView.setTranslationY(-((float) last.rootView.getHeight()));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 13: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                main.hideSearch();
                return;
            }
            case 14: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // The flag receives the new state: false before the flip writes TRUE, and true
                // writes FALSE. isTransitioning is then inverted to match.
                if (main.isTransitioning) {
                    main.getActionController().putFlag("isCurrentPlaylistOpen", Boolean.FALSE);
                } else {
                    main.getActionController().putFlag("isCurrentPlaylistOpen", Boolean.TRUE);
                }
                main.isTransitioning = !main.isTransitioning;
                return;
            }
            case 15: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // Only an expanded player is hidden, so a click while collapsed has no effect.
                if (main.isPlayerExpanded) {
                    main.hideBigPlayer();
                    return;
                }
                return;
            }
            case 16: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                main.showSearch(true);
                return;
            }
            case 17: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                MediaServiceBase mediaServiceBase = main.mediaService;
                // Without a media service, repeat stays false, so the controller is told 0
                // although no session changed.
                boolean repeat = false;
                if (mediaServiceBase != null) {
                    PlaybackController playSession = mediaServiceBase.getPlaySession();
                    repeat = !playSession.repeatEnabled;
                    playSession.repeatEnabled = repeat;
                }
                if (repeat) {
                    main.getActionController().putInt(1, "repeatOnOff");
                    return;
                } else {
                    main.getActionController().putInt(0, "repeatOnOff");
                    return;
                }
            }
            default: {
                Main main = this.activity;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                // The target shuffle state is the inverse of the main playlist's current flag. It
                // is passed to resolveIndex so that the current item's index in the new order is
                // known before toggleShuffle runs at the end.
                boolean shuffle = !main.mainPlaylist.shuffled;
                QueueAdapter queueAdapter = main.listAdapter;
                Intrinsics.checkNotNull(queueAdapter);
                int currentIndex = queueAdapter.currentIndex;
                QueueAdapter sourceAdapter = main.listAdapter;
                Intrinsics.checkNotNull(sourceAdapter);
                int resolveIndex = sourceAdapter.queue.resolveIndex(currentIndex, shuffle);
                // A currentIndex of -1 means nothing is current, and the service position is then
                // left as it is. The adapter index and the scroll still use resolveIndex.
                if (currentIndex > -1) {
                    MediaServiceBase mediaServiceBase = main.mediaService;
                    if (mediaServiceBase != null) {
                        mediaServiceBase.getPlaySession().position = resolveIndex;
                    }
                }
                QueueAdapter updatedAdapter = main.listAdapter;
                Intrinsics.checkNotNull(updatedAdapter);
                updatedAdapter.currentIndex = resolveIndex;
                QueueAdapter refreshedAdapter = main.listAdapter;
                Intrinsics.checkNotNull(refreshedAdapter);
                refreshedAdapter.refresh();
                MediaServiceBase service = main.mediaService;
                // Order-change listeners receive the adapter, its queue and the updated index.
                // This is the same event MenuItemListener sends after a reorder.
                if (!(service == null || service.pendingActions == null)) {
                    QueueAdapter orderAdapter = main.listAdapter;
                    Intrinsics.checkNotNull(orderAdapter);
                    Playlist queue = orderAdapter.queue;
                    QueueAdapter positionAdapter = main.listAdapter;
                    Intrinsics.checkNotNull(positionAdapter);
                    service.pendingActions.invokeAll("onChangePlaylistOrder", orderAdapter, queue, Integer.valueOf(positionAdapter.currentIndex));
                }
                RecyclerView recyclerView = main.recyclerTertiary;
                Intrinsics.checkNotNull(recyclerView);
                recyclerView.scrollToPosition(resolveIndex);
                // toggleShuffle comes last, after the index has been resolved, the listeners told
                // and the list scrolled.
                main.toggleShuffle();
                return;
            }
        }
    }
}
