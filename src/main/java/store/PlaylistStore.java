/*
 * Keeps the ordered list of playlists, keyed by codeName, that the list screen shows. Lookups,
 * adds, removal and search lock on the playlists list itself. add replaces a playlist of the same
 * code in place, and load swaps the whole list for one playlist. insert and setPlaylistCode change
 * the data on the calling thread, then post a CallbackTask or PositionTask to the main-thread
 * handler so the listener is told there.
 */
package store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import app.audio.model.Audio;
import app.audio.model.CallbackTask;
import app.audio.model.Playlist;
import app.audio.model.PositionTask;
import app.audio.model.SearchResult;
import kotlin.jvm.internal.Ref;

/**
 * The library of playlists shown in one list. It always holds at least the "MAIN" playlist after
 * construction. The listener (an app.ui2.PlaylistActionsListener) hears of changes through tasks
 * posted on handler, the main-thread handler.
 */
public final class PlaylistStore {
    public final Context context;
    /**
     * Also serves as the lock object for every synchronized block in this class.
     */
    public final ArrayList<Playlist> playlists = new ArrayList<>();
    // Same list as playlists.
    public final ArrayList<Playlist> items = playlists;
    // Returned by getPlaylist when no playlist has the code asked for.
    public final Playlist missingPlaylist = new Playlist("", "");
    /**
     * Index into playlists: load sets it to 0, and a removal clamps it to the last index, which
     * becomes -1 once the list is empty.
     */
    public int currentIndex;
    public Object listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PlaylistStore(Context context) {
        this.context = context;
        createDefaultPlaylists();
    }

    public void createDefaultPlaylists() {
        // If MAIN already exists, only its title is overwritten.
        getOrCreate("MAIN").title = "Главный плейлист";
    }

    public Playlist itemAt(int index) {
        return get(index);
    }

    public Playlist getPlaylist(int index) {
        return get(index);
    }

    public Playlist get(int index) {
        return playlists.get(index);
    }

    // The playlist with this code, or null.
    public Playlist findPlaylist(String code) {
        synchronized (playlists) {
            for (Playlist playlist : playlists) {
                // code must not be null, since equals is called on it.
                if (code.equals(playlist.codeName)) return playlist;
            }
        }
        return null;
    }

    // The playlist stored in the database under this local id, or null.
    public Playlist findPlaylist(int localId) {
        synchronized (playlists) {
            for (Playlist playlist : playlists) {
                if (playlist.localId == localId) return playlist;
            }
        }
        return null;
    }

    public Playlist getPlaylist(String code) {
        Playlist playlist = findPlaylist(code);
        // Every miss returns the same missingPlaylist object, with empty code and title, so
        // callers never see null.
        return playlist != null ? playlist : missingPlaylist;
    }

    public Playlist find(String code) {
        return getPlaylist(code);
    }

    public Playlist getOrCreate(String code) {
        Playlist playlist = findPlaylist(code);
        if (playlist == null) {
            // A new playlist starts with an empty title and goes at the end of the list.
            playlist = new Playlist(code, "");
            add(playlist);
        }
        return playlist;
    }

    // A playlist with a code already in the store replaces the stored one at its place.
    public void add(Playlist playlist) {
        synchronized (playlists) {
            for (int i = 0; i < playlists.size(); i++) {
                // Example: with [MAIN, A] stored, adding another A gives [MAIN, A'] with A' at
                // index 1, and the old A object leaves the store.
                if (playlists.get(i).codeName.equals(playlist.codeName)) {
                    playlists.set(i, playlist);
                    return;
                }
            }
            playlists.add(playlist);
        }
    }

    public void addPlaylist(Playlist playlist) {
        add(playlist);
    }

    // Finds or creates the playlist with this code and sets its title and photo.
    public Playlist addPlaylist(String code, String title, String photo) {
        Playlist playlist = getOrCreate(code);
        playlist.title = title;
        playlist.photo = photo;
        return playlist;
    }

    // Finds or creates the playlist with this code and sets its title and type.
    public Playlist createPlaylist(String code, String title, String type) {
        Playlist playlist = getOrCreate(code);
        playlist.title = title;
        playlist.type = type;
        return playlist;
    }

    // Replaces the whole list with the given playlist.
    public void load(Playlist playlist) {
        synchronized (playlists) {
            playlists.clear();
            playlists.add(playlist);
            currentIndex = 0;
        }
    }

    // Puts audio into playlist at index; notify tells the listener that the playlist changed.
    public void insert(Playlist playlist, Audio audio, int index, boolean notify) {
        playlist.addAudio(audio, index);
        // A playlist not in the store still gets the audio, but its position is -1, so the
        // listener is not told.
        int position = playlists.indexOf(playlist);
        if (notify && listener != null && position != -1) {
            // Posting defers the listener call to the main thread, even when insert runs on
            // another thread.
            handler.post(new CallbackTask(new Ref.BooleanRef(), this, playlist, position));
        }
    }

    // Removes the playlist with this code from the list; notify tells the listener which row went.
    public void setPlaylistCode(String code, boolean notify) {
        int position;
        synchronized (playlists) {
            // An unknown code makes findPlaylist return null and indexOf give -1, so the method
            // returns with nothing changed or told.
            position = playlists.indexOf(findPlaylist(code));
            if (position == -1) return;
            playlists.remove(position);
            // Example: three playlists with currentIndex 2 lose one, leaving size 2 and
            // currentIndex 1.
            if (currentIndex >= playlists.size()) currentIndex = playlists.size() - 1;
        }
        if (notify && listener != null) {
            // position is the removed row's old index, taken before the removal.
            handler.post(new PositionTask(this, position, 0));
        }
    }

    /**
     * Tracks of every playlist whose artist and title contain the query (spaces and case ignored,
     * as in Audio.searchKey), each track once, and the playlists whose title contains it.
     */
    public SearchResult search(String query) {
        // Example: the query "Foo Bar" gives key "foobar" for matching tracks and title "foo bar"
        // for matching playlist titles.
        String key = query.toLowerCase(Locale.getDefault()).replace(" ", "");
        String title = query.toLowerCase(Locale.getDefault());
        ArrayList<Audio> audios = new ArrayList<>();
        ArrayList<Playlist> found = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        synchronized (playlists) {
            for (Playlist playlist : playlists) {
                // An empty query matches no playlist here, but the empty key is contained in every
                // searchKey, so every track is returned once.
                if (title.length() > 0 && playlist.title.toLowerCase(Locale.getDefault()).contains(title)) {
                    found.add(playlist);
                }
                for (Object item : playlist.audios) {
                    Audio audio = (Audio) item;
                    // contains is checked first so non-matching tracks never enter seen; a track
                    // found in several playlists is kept from the first one in list order.
                    if (audio.searchKey.contains(key) && seen.add(audio.cacheKey)) audios.add(audio);
                }
            }
        }
        return new SearchResult(audios, found);
    }
}
