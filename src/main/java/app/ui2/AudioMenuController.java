/*
 * Connects one track list's adapters, the playlist store, the player service and the VK API. The
 * constructor wires every tap: shelf taps go to playTrack, long presses to showPlaylistMenu, and
 * the five player buttons to ActionClickHandler with codes 0 to 4. Each menu is a list of
 * SlideMenuItem whose stats field holds an action object built with an operation code, and
 * showMenu puts the list into optionWindow. Edits send the API request and change the local lists
 * at once without waiting for the reply, then redraw the list if the changed playlist is on
 * screen. Until setPlayer runs, player-dependent methods return early.
 */
package app.ui2;

import java.util.ArrayList;

import animation.TaskRunnable;
import app.api.VkAuthClient;
import app.audio.model.Artist;
import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.base.SlideMenuItem;
import app.base.SlidePanel;
import app.collect.IndexHolder;
import app.kotlin.BooleanHolder;
import app.nav.LoadingIndicator;
import app.player.bridge.ApiCallback;
import app.player.bridge.ArtistSelectCallback;
import app.playback.MediaServiceBase;
import app.playback.PlaybackController;
import app.playlist.AudioAdapter;
import app.playlist.PlaylistAdapter;
import app.skin.ActionBinder;
import store.PlaylistStore;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;
import sylario.lkmp.windows.DownloadCacheManager;

/**
 * Drives one track list and its playlists: loads and shows playlist i of the store, wires the
 * list's play buttons, and builds the playlist, track, artist and recommendation menus in the
 * option window out of the menu actions. Also adds, removes and follows on the VK side.
 */
public final class AudioMenuController implements PlaylistActionsListener {
    public final Main main;
    public final LoadingIndicator playerView;
    public final SlidePanel optionWindow;
    public final PlaylistStore playlists;
    public final PlaylistAdapter playlistsAdapter;
    public final AudioAdapter audioAdapter;
    public final ActionBinder binder;
    /** Set for the main list: it also listens to the store and drives the queue view. */
    public final boolean editable;
    public final VkAuthClient vkApi;
    // The name SwipeViewVertical's reorder call uses for vkApi.
    public final VkAuthClient api;
    public MediaServiceBase player;
    public DownloadCacheManager cacheManager;
    public boolean isOffline;
    public boolean destroyed;
    /** Runs once when the next load finishes. */
    public Runnable onFinished;

    public AudioMenuController(Main main, LoadingIndicator playerView, SlidePanel optionWindow, PlaylistStore playlists,
                               PlaylistAdapter playlistsAdapter, AudioAdapter audioAdapter, ActionBinder binder, boolean editable) {
        this.main = main;
        this.playerView = playerView;
        this.optionWindow = optionWindow;
        this.playlists = playlists;
        this.playlistsAdapter = playlistsAdapter;
        this.audioAdapter = audioAdapter;
        this.binder = binder;
        this.editable = editable;
        // Read once here; vkApi and api are the same instance for the controller's whole life.
        this.vkApi = (VkAuthClient) main.getAuthModule().apiClient;
        this.api = vkApi;
        audioAdapter.setController(this);
        // Only the editable list becomes the store's listener, so store changes reach one
        // controller; release() unhooks it.
        if (editable) playlists.listener = this;
        if (playlistsAdapter != null) {
            // The shelf: a tap shows the playlist's tracks, a long press its menu.
            playlistsAdapter.setClickListener(new app.playlist.ItemSelectListener() {
                @Override
                public void onItemClick(int index) {
                    playTrack(index);
                }
            });
            playlistsAdapter.setLongClickListener(new app.playlist.ItemSelectListener() {
                @Override
                public void onItemClick(int index) {
                    showPlaylistMenu(playlists.get(index), index);
                }
            });
        }
        // One handler class serves all five buttons; the code passed, 0 to 4, is what tells them
        // apart.
        binder.setOnClick("btnShuffle", new ActionClickHandler(this, 0));
        binder.setOnClick("btnRevertSort", new ActionClickHandler(this, 1));
        binder.setOnClick("btnNext", new ActionClickHandler(this, 2));
        binder.setOnClick("btnPrev", new ActionClickHandler(this, 3));
        binder.setOnClick("btnPlayPause", new ActionClickHandler(this, 4));
    }

    // Wiring

    public void setPlayer(MediaServiceBase player) {
        this.player = player;
    }

    public void setCacheManager(DownloadCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    // The names the recommendation rows use for the same wiring and loading.
    public void setProvider(MediaServiceBase player) {
        setPlayer(player);
    }

    public void setConnection(DownloadCacheManager cacheManager) {
        setCacheManager(cacheManager);
    }

    // The artist card's names for the same wiring.
    public void bind(MediaServiceBase player) {
        setPlayer(player);
    }

    public void setNowPlaying(DownloadCacheManager cacheManager) {
        setCacheManager(cacheManager);
    }

    /**
     * Same as playTrack, so index must be a valid store position.
     */
    public void load(int index) {
        playTrack(index);
    }

    public void release() {
        // onFinished is dropped, and the store listener is cleared only when it still points here,
        // so a newer controller's registration is kept.
        destroyed = true;
        onFinished = null;
        if (playlists.listener == this) playlists.listener = null;
    }

    @Override
    public AudioMenuController getOwner() {
        return this;
    }

    // Loading

    /** Shows playlist index of the store in the track list, loading its tracks first if needed. */
    public void playTrack(int index) {
        Playlist playlist = playlists.get(index);
        // currentIndex is set before any load completes, so it already names the requested
        // playlist while its tracks are fetched.
        playlists.currentIndex = index;
        ArtistSelectCallback done = new ArtistSelectCallback(this, new IndexHolder(index), 9);
        // An available playlist skips the loader and the spinner and calls the same
        // ArtistSelectCallback (code 9) synchronously with both flags true, so both paths end in
        // one place.
        if (playlist.available) {
            done.onPlaybackChanged(true, true);
            return;
        }
        playerView.setLoading(true, true);
        // Loads in the background; the callback carries the index through IndexHolder.
        main.getPlaylistLoader().loadPlaylistAsync(playlist, false, done);
    }

    public void showPage(int index) {
        playTrack(index);
    }

    public void playAt(int index) {
        playTrack(index);
    }

    /** Runs task once playlist has its tracks. */
    public void ensureLoaded(Playlist playlist, Runnable task) {
        if (playlist.available) {
            task.run();
            return;
        }
        // On failure the task is dropped silently, with no retry and no message.
        main.getPlaylistLoader().loadPlaylistAsync(playlist, false, (ok, loaded) -> {
            if (ok) task.run();
        });
    }

    // Menus

    private void showMenu(ArrayList<SlideMenuItem> items) {
        // An empty list shows no window at all, which is what showArtistMenu relies on when given
        // no artists.
        if (items.isEmpty()) return;
        optionWindow.showItems(items);
        optionWindow.show(false);
    }

    private static SlideMenuItem item(ArrayList<SlideMenuItem> items, String label, app.base.Action action) {
        // Returns the added item so callers can set its textColor; the action is stored in stats.
        SlideMenuItem item = new SlideMenuItem(label);
        item.stats = action;
        items.add(item);
        return item;
    }

    public void showPlaylistMenu(Playlist playlist, int index) {
        ArrayList<SlideMenuItem> items = new ArrayList<>();
        if (playlist.localId > 0) {
            // A playlist kept on the device: only its removal is offered.
            item(items, "Удалить", new PlaylistMenuAction(this, playlist, 0)).textColor = -47814;
            showMenu(items);
            return;
        }
        // Each row's PlaylistMenuAction gets an operation code: 5 caches, 4 downloads MP3, 1 shows
        // the artist, 2 opens the owner page, 6 deletes, 9 toggles following.
        item(items, "Кэшировать плейлист", new PlaylistMenuAction(this, playlist, 5));
        item(items, "Скачать плейлист в MP3", new PlaylistMenuAction(this, playlist, 4));
        if (!playlist.pending.isEmpty()) item(items, "Показать артиста", new PlaylistMenuAction(this, playlist, 1));
        if (playlist.original.original.id != 0)
            item(items, "Открыть страницу владельца", new PlaylistMenuAction(this, playlist, 2));
        // Edit permission wins over follow: a playlist the user can edit never shows the follow
        // toggle.
        if (playlist.permissions.edit) {
            item(items, "Удалить плейлист", new PlaylistMenuAction(this, playlist, 6)).textColor = -47814;
        } else if (playlist.permissions.follow) {
            // The label depends on whether the root playlist list already holds this playlist;
            // both labels carry the same code 9.
            boolean followed = main.getRootPlaylist().items.contains(playlist);
            item(items, followed ? "Удалить из моих плейлистов" : "Добавить к себе", new PlaylistMenuAction(this, playlist, 9));
        }
        showMenu(items);
    }

    @Override
    public void showAudioMenu(int position) {
        // position indexes the playlist on screen, read at tap time.
        Playlist playlist = audioAdapter.getVisiblePlaylist();
        showAudioMenu(playlist, playlist.getAudio(position), position);
    }

    /** The download button of a row: cache, MP3, or play next. */
    public void showAudioMenu(Playlist playlist, Audio audio, int position) {
        ArrayList<SlideMenuItem> items = new ArrayList<>();
        // Uncached tracks offer caching and MP3 download (codes 0 and 1); cached ones offer adding
        // to a device playlist and removal from the cache instead.
        if (!audio.isCached()) {
            item(items, "Кэшировать аудио", new TrackDownloadAction(this, playlist, audio, position, 0));
            item(items, "Скачать в MP3", new TrackDownloadAction(this, playlist, audio, position, 1));
        } else {
            item(items, "Добавить в оффлайн плейлист", new app.base.Action() {
                @Override
                public void perform() {
                    showAddToPlaylistMenu(audio);
                }
            });
            // The big player's "Удалить из кэша" and a cached row's delete button come here.
            item(items, "Удалить из кэша", new app.base.Action() {
                @Override
                public void perform() {
                    deleteCached(audio);
                }
            }).textColor = -47814;
        }
        // Play next (code 2) appears in both cases, always last.
        item(items, "Играть следующей", new TrackDownloadAction(this, playlist, audio, position, 2));
        showMenu(items);
    }

    @Override
    public void showAudioOptions(int position) {
        showAudioOptions(audioAdapter.getVisiblePlaylist().getAudio(position));
    }

    /** The options button of a row. */
    public void showAudioOptions(Audio audio) {
        Playlist visible = audioAdapter.getVisiblePlaylist();
        ArrayList<SlideMenuItem> items = new ArrayList<>();
        // Add to my music is hidden while MAIN itself is on screen.
        if (!"MAIN".equals(visible.codeName)) item(items, "Добавить в мою музыку", new AudioMenuAction(this, audio, 2));
        item(items, "Добавить в плейлист", new AudioMenuAction(this, audio, 1));
        item(items, "Найти похожие", new AudioMenuAction(this, audio, 3));
        if (!audio.artists.isEmpty()) item(items, "Показать артиста", new AudioMenuAction(this, audio, 5));
        if (audio.album != null) item(items, "Открыть альбом", new AudioMenuAction(audio, this));
        // Removal from VK needs both the editable list and MAIN on screen.
        if (editable && "MAIN".equals(visible.codeName))
            item(items, "Удалить из плейлиста ВК", new TrackRemoveAction(this, audio, visible, 0)).textColor = -47814;
        showMenu(items);
    }

    /** One artist opens at once; several are offered in a menu. */
    public void showArtistMenu(ArrayList artists) {
        // With one artist the callback runs at once without a menu; with none, the loop adds
        // nothing and showMenu shows nothing.
        if (artists.size() == 1) {
            new ArtistSelectCallback(this, artists.get(0), 3).perform();
            return;
        }
        ArrayList<SlideMenuItem> items = new ArrayList<>();
        for (Object artist : artists) {
            item(items, ((Artist) artist).name, new ArtistSelectCallback(this, artist, 3));
        }
        showMenu(items);
    }

    /** Opens a page with VK's recommendations for audio; AudioActionHandler fills it. */
    public void showRecommendations(Audio audio) {
        Playlist similar = new Playlist("recomms", "Похожие на " + audio.title);
        similar.available = true;
        TrackPlaylistPage page = new TrackPlaylistPage(main.getRootContent(), similar);
        // The page is shown before the request is sent, so it opens empty and AudioActionHandler
        // fills it when the reply comes.
        page.show();
        PostParams params = new PostParams();
        // target_audio is ownerId_audioId, for example 5_42; count asks for up to 100 tracks.
        params.set("target_audio", audio.ownerId + "_" + audio.audioId);
        params.set("count", 100);
        vkApi.request("audio.getRecommendations", params, new AudioActionHandler(similar, this, page));
    }

    /** The user's playlists that take tracks, then "create new". */
    public void showPlaylistPicker(Audio audio) {
        ArrayList<SlideMenuItem> items = new ArrayList<>();
        for (Playlist playlist : main.getRootPlaylist().items) {
            // Device playlists use code 1 and editable VK playlists code 2; followed playlists
            // without edit rights are left out.
            if (playlist.localId > 0) item(items, playlist.title, new TrackRemoveAction(this, audio, playlist, 1));
            else if (playlist.permissions.edit) item(items, playlist.title, new TrackRemoveAction(this, audio, playlist, 2));
        }
        // Create new (code 7) always comes last, even when no playlist qualified.
        item(items, "Создать новый плейлист", new AudioMenuAction(this, audio, 7));
        showMenu(items);
    }

    /** The playlists kept on the device. */
    public void showAddToPlaylistMenu(Audio audio) {
        ArrayList<SlideMenuItem> items = new ArrayList<>();
        for (Playlist playlist : main.getRootPlaylist().items) {
            // Only device playlists appear; with none, the menu stays closed.
            if (playlist.localId > 0) item(items, playlist.title, new TrackRemoveAction(this, audio, playlist, 1));
        }
        showMenu(items);
    }

    /** Asks before task runs; task runs on the main thread. */
    public void requestConfirm(String message, Runnable task) {
        // Cancelling only closes the dialog, and task never runs then.
        new ContentCardViewHolder(main.getRootContent(), "Подтверждение", message, "Да", "Отмена", ok -> {
            if (ok) task.run();
        }).show();
    }

    public void showToast(String message) {
        main.showToast(message);
    }

    // Edits

    /** Plays audio after the current track. */
    public void addToQueue(Audio audio) {
        // Without a player nothing happens, not even the toast.
        if (player == null) return;
        player.getPlaySession().queuePlaylist.addAudio(audio, -1);
        showToast("Трек будет воспроизведён следующим");
    }

    /** Adds audio to "my music" on VK and to the top of target. */
    public void addAudio(Audio audio, Playlist target) {
        PostParams params = new PostParams();
        params.set("owner_id", audio.ownerId);
        params.set("audio_id", audio.audioId);
        // access_key is sent only when present; the local list changes at once, independent of the
        // reply.
        if (!audio.accessKey.isEmpty()) params.set("access_key", audio.accessKey);
        vkApi.request("audio.add", params, new ApiCallback(23));
        target.addFirst(audio);
        // Position 0 matches addFirst; refreshPlaylist redraws only when target is on screen.
        refreshPlaylist(target, 0);
        showToast("Трек добавлен в мою музыку");
    }

    /** Adds audio to a VK playlist (MAIN is "my music"); a playlist on the device is written by TrackRemoveAction. */
    public void addToPlaylist(Audio audio, Playlist playlist) {
        if ("MAIN".equals(playlist.codeName)) {
            addAudio(audio, playlist);
            return;
        }
        // Device playlists (localId above 0) are not written here; they still get the toast.
        if (playlist.localId <= 0) {
            PostParams params = new PostParams();
            params.set("owner_id", playlist.ownerId);
            params.set("playlist_id", playlist.playlistId);
            params.set("audio_ids", audio.ownerId + "_" + audio.audioId);
            vkApi.request("audio.addToPlaylist", params, new ApiCallback(23));
            playlist.addFirst(audio);
        }
        showToast("Трек добавлен в плейлист " + playlist.title);
    }

    /** Removes audio from "my music" on VK and from the MAIN list. */
    public void deleteAudio(Audio audio) {
        PostParams params = new PostParams();
        params.set("owner_id", audio.ownerId);
        params.set("audio_id", audio.audioId);
        vkApi.request("audio.delete", params, new ApiCallback(23));
        Playlist mainList = main.getRootPlaylist().getPlaylist("MAIN");
        // The local MAIN copy is found by equals; when it is absent, only the API call happens.
        int index = mainList.audios.indexOf(audio);
        if (index >= 0) {
            mainList.audios.remove(index);
            refreshPlaylist(mainList, index);
        }
    }

    /** Removes a playlist kept on the device, with its cached files when withFiles is set. */
    public void deletePlaylist(Playlist playlist, boolean withFiles) {
        // Both tables are keyed by the local id as text: playlist_data rows by playlist, the
        // playlists row by id.
        String[] id = {String.valueOf(playlist.localId)};
        android.database.sqlite.SQLiteDatabase db = main.getDbHelper().getWritableDatabase();
        if (withFiles) {
            // Iterates a copy so removals made by deleteCached during the loop cannot disturb the
            // iteration; only tracks marked fromCache lose their files.
            for (Object item : new ArrayList<Object>(playlist.audios)) {
                Audio audio = (Audio) item;
                if (audio.fromCache) {
                    dropCachedFile(audio, db);
                    deleteCached(audio);
                }
            }
        }
        db.delete("playlist_data", "playlist = ?", id);
        db.delete("playlists", "id = ?", id);
        // The shelf position is read before removal, so onItemDelete gets the row the playlist
        // occupied.
        int index = main.getRootPlaylist().items.indexOf(playlist);
        main.getRootPlaylist().items.remove(playlist);
        onItemDelete(index);
    }

    /** Removes a cached track: its file, its audios row and its entry in CACHE. */
    public void deleteCached(Audio audio) {
        Playlist cache = main.getRootPlaylist().getPlaylist("CACHE");
        for (Object item : new ArrayList<Object>(cache.audios)) {
            Audio cached = (Audio) item;
            // A CACHE entry is removed when it is the same object or shares the cacheKey, so every
            // entry for one cached file goes; the loop walks a copy because it removes from
            // cache.audios.
            if (cached != audio && !cached.cacheKey.equals(audio.cacheKey)) continue;
            dropCachedFile(cached, main.getDbHelper().getWritableDatabase());
            cache.audios.remove(cached);
        }
        audio.fromCache = false;
        // Search results read the cache map, so they offer Save again.
        ((java.util.HashMap) main.getAuthModule().getHashList()).remove(audio.cacheKey);
        // Every MAIN entry with the same cacheKey is unflagged as well, whether or not it is the
        // same object.
        for (Object item : main.getRootPlaylist().getPlaylist("MAIN").audios) {
            if (((Audio) item).cacheKey.equals(audio.cacheKey)) ((Audio) item).fromCache = false;
        }
        audioAdapter.refresh();
    }

    /** A cached track's file is "_vk_" and its audioId, the row of the audios table: both go. */
    private void dropCachedFile(Audio audio, android.database.sqlite.SQLiteDatabase db) {
        // File.delete returns false on failure, which is ignored, so a missing file does not stop
        // the row deletion.
        new java.io.File(main.cacheManager.audioDir, "_vk_" + audio.audioId).delete();
        db.delete("audios", "id = ?", new String[]{String.valueOf(audio.audioId)});
    }

    /** Follows playlist, or drops it when it is already followed; true when it is now followed. */
    public boolean toggleSubscription(Playlist playlist) {
        ArrayList<Playlist> mine = main.getRootPlaylist().items;
        BooleanHolder follow = new BooleanHolder();
        // The direction is decided from membership before any change: a playlist not yet in the
        // list means follow.
        follow.value = !mine.contains(playlist);
        PostParams params = new PostParams();
        params.set("owner_id", playlist.ownerId);
        params.set("playlist_id", playlist.playlistId);
        if (follow.value && !playlist.accessKey.isEmpty()) params.set("access_key", playlist.accessKey);
        // The request runs on a new thread while the local list changes immediately; the
        // BooleanHolder hands the chosen direction to TaskRunnable. Example: an unfollowed
        // playlist gives follow true, is appended to mine, and the call returns true.
        new Thread(new TaskRunnable(follow, this, params, 9)).start();
        if (follow.value) mine.add(playlist);
        else mine.remove(playlist);
        if (playlistsAdapter != null) playlistsAdapter.notifyDataSetChanged();
        return follow.value;
    }

    // State of the list and the player

    /** The play position of the playing track in playlist, or -1. */
    public int indexOfCurrent(Playlist playlist) {
        if (player == null) return -1;
        int index = playlist.audios.indexOf(player.getPlaySession().currentAudio);
        // In shuffled or reversed order, the storage index is turned into a play position through
        // playOrder: with audios index 3 and playOrder [3, 0, 1, 2], the result is 0. A track that
        // is not found stays -1.
        return index != -1 && (playlist.shuffled || playlist.reversed) ? playlist.playOrder.indexOf(index) : index;
    }

    /** Moves the list's mark to the track the player went to. */
    public void syncCurrentIndex() {
        if (player == null) return;
        PlaybackController session = player.getPlaySession();
        // The selection moves only when the player plays the very playlist on screen, compared by
        // identity.
        if (session.currentPlaylist == audioAdapter.getVisiblePlaylist()) audioAdapter.setSelectedPosition(session.position);
    }

    public void updateShuffleState() {
        // setState2 gets 1 for on and 0 for off on the view named shuffleOnOff.
        binder.setState2(audioAdapter.getVisiblePlaylist().shuffled ? 1 : 0, "shuffleOnOff");
    }

    public void updateRevertSortState() {
        binder.setState2(audioAdapter.getVisiblePlaylist().reversed ? 1 : 0, "revertSortOnOff");
    }

    // PlaylistActionsListener

    @Override
    public void onItemDelete(int position) {
        // Without a shelf adapter there is nothing to update.
        if (playlistsAdapter != null) playlistsAdapter.s(position);
    }

    @Override
    public void refreshPlaylist(Playlist playlist, int position) {
        // Redraws the whole list when playlist is on screen; otherwise nothing happens.
        if (audioAdapter.getVisiblePlaylist() == playlist) audioAdapter.refresh();
    }

    /** The list moved a row; the player finds its track again if it plays this list. */
    @Override
    public void swapAudios(int from, int to) {
        if (player == null) return;
        PlaybackController session = player.getPlaySession();
        // The session finds its current track again instead of shifting indices by from and to.
        if (session.currentPlaylist == audioAdapter.getVisiblePlaylist()) session.findCurrentPosition();
    }
}
