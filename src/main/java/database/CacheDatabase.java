/*
 * Opens one of the app's SQLite files, and kind picks the schema that onCreate builds. On the
 * track cache, saveAudio appends a downloaded track, insertAudio links a saved track into a local
 * playlist, and loadInto reads every playlist with its joined tracks back into a PlaylistStore. On
 * the equalizer store, saveEqualizer, applyPreset and clearEqualizer write and read comma-joined
 * band gains per key, in the table the caller names. Both sides give new rows a sort one above the
 * current maximum, so reading with sort descending puts the newest first.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;

import app.audio.model.Artist;
import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.audio.model.PlaylistTask;
import store.PlaylistStore;
import java.util.List;

/**
 * The app's SQLite files. Kind 0 is the track cache (audios/audioListing): downloaded tracks in
 * audios (loc 0 = files/audios, 1 = the public folder), local playlists in playlists and their
 * tracks in playlist_data. Kind 1 is the equalizer store (audios/eqdb): one row per track id, or
 * "GLOBAL_EQ", in the table named by the equalizer mode ("eq5" or "eq"), the band gains joined by
 * ",".
 */
public class CacheDatabase extends SQLiteOpenHelper {
    public final int kind;

    public CacheDatabase(Context context, String path, SQLiteDatabase.CursorFactory factory, int version, int kind) {
        super(context, path, factory, version);
        this.kind = kind;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both blocks use IF NOT EXISTS; a kind other than 0 or 1 creates no tables at all.
        if (kind == 0) {
            db.execSQL("CREATE TABLE IF NOT EXISTS audios (id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, artist TEXT, title TEXT, duration INTEGER, mid INTEGER, owner_id INTEGER, sort INTEGER, loc INTEGER, art_id TEXT, art_name TEXT, art_domain TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, photo TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS playlist_data (id INTEGER PRIMARY KEY AUTOINCREMENT, playlist INTEGER, audio INTEGER, sort INTEGER)");
        }
        if (kind == 1) {
            db.execSQL("CREATE TABLE IF NOT EXISTS eq5 (aid TEXT PRIMARY KEY, bands TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS eq (aid TEXT PRIMARY KEY, bands TEXT)");
        }
    }

    /**
     * Version changes run no migration, so existing files keep the tables that onCreate first
     * built.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves a downloaded track at the top of the cache (highest sort); returns its row id. */
    public int saveAudio(Audio audio, boolean publicFolder) {
        SQLiteDatabase db = getWritableDatabase();
        int sort = 0;
        // The aggregate always returns one row. On an empty table MAX is NULL, which getInt reads
        // as 0, so the first track gets sort 1 and each later one the current maximum plus 1.
        try (Cursor cursor = db.rawQuery("SELECT MAX(sort) FROM audios", null)) {
            if (cursor.moveToFirst()) sort = cursor.getInt(0) + 1;
        }
        StringBuilder ids = new StringBuilder(), names = new StringBuilder(), domains = new StringBuilder();
        for (Object item : audio.artists) {
            Artist artist = (Artist) item;
            // The separator goes only before the second and later artists, so artists with ids 5
            // and 7 store "5#&00;7". Names and domains are joined the same way, so the three
            // columns line up by position.
            String separator = ids.length() > 0 ? "#&00;" : "";
            ids.append(separator).append(artist.id);
            names.append(separator).append(artist.name);
            domains.append(separator).append(artist.domain);
        }
        ContentValues values = new ContentValues();
        // audio_id and mid both take mediaId.
        values.put("audio_id", audio.mediaId);
        values.put("artist", audio.artist);
        values.put("title", audio.title);
        values.put("duration", audio.duration);
        values.put("mid", audio.mediaId);
        values.put("owner_id", audio.ownerId);
        values.put("sort", sort);
        values.put("loc", publicFolder ? 1 : 0);
        values.put("art_id", ids.toString());
        values.put("art_name", names.toString());
        values.put("art_domain", domains.toString());
        // Writes the chosen sort back into the caller's Audio so that it matches the stored row.
        audio.sortOrder = sort;
        // insert returns -1 when the row could not be added, and that -1 is passed on.
        return (int) db.insert("audios", null, values);
    }

    /** Adds the cached track audioRowId at the top of the local playlist playlistId; returns the playlist_data row id. */
    public int insertAudio(int audioRowId, int playlistId) {
        SQLiteDatabase db = getWritableDatabase();
        int sort = 0;
        // The maximum is taken over this playlist's rows only, so every playlist's first track
        // gets 1. Nothing checks for an existing link, so adding the same track twice makes two
        // rows.
        try (Cursor cursor = db.rawQuery("SELECT MAX(sort) FROM playlist_data WHERE playlist = ?", new String[]{String.valueOf(playlistId)})) {
            if (cursor.moveToFirst()) sort = cursor.getInt(0) + 1;
        }
        ContentValues values = new ContentValues();
        values.put("playlist", playlistId);
        values.put("audio", audioRowId);
        values.put("sort", sort);
        return (int) db.insert("playlist_data", null, values);
    }

    /**
     * Puts the local playlists into store from position index on, each with its tracks, newest
     * first. A track's id is its playlist_data row and audioId its audios row. notify tells the
     * store's listener.
     */
    public void loadInto(PlaylistStore store, boolean notify, int index) {
        SQLiteDatabase db = getReadableDatabase();
        // Playlists are read in id order and placed at index, index+1 and so on, so they keep that
        // order in the store starting at index.
        try (Cursor lists = db.rawQuery("SELECT id, code, name, photo FROM playlists ORDER BY id", null)) {
            while (lists.moveToNext()) {
                Playlist playlist = new Playlist(lists.getString(1), lists.getString(2));
                playlist.localId = lists.getInt(0);
                playlist.playlistId = playlist.localId;
                // A NULL photo column becomes an empty string.
                playlist.photo = lists.getString(3) == null ? "" : lists.getString(3);
                playlist.type = "ugc";
                playlist.albumType = "offline";
                // The inner join drops playlist_data rows whose audios row is gone. Sorting by
                // descending sort puts the track that insertAudio added last first.
                try (Cursor rows = db.rawQuery("SELECT playlist_data.id AS id, audios.id AS audio_id, artist, title, duration, mid, owner_id, playlist_data.sort AS sort, art_id, art_name, art_domain FROM playlist_data JOIN audios ON audios.id = playlist_data.audio WHERE playlist_data.playlist = ? ORDER BY playlist_data.sort DESC", new String[]{String.valueOf(playlist.localId)})) {
                    while (rows.moveToNext()) playlist.audios.add(new Audio(rows, true));
                }
                // Readers that also lock the list see no half-done swap. Removing first shrinks
                // the list, and Math.min then keeps the position in range: index 5 on a list of 3
                // appends at 3.
                synchronized (store.playlists) {
                    Playlist old = store.findPlaylist(playlist.codeName);
                    if (old != null) store.playlists.remove(old);
                    store.playlists.add(Math.min(index++, store.playlists.size()), playlist);
                }
            }
        }
        // The listener is told once, after all playlists, through the store's handler, and only
        // when notify is set and a listener exists.
        if (notify && store.listener != null) store.handler.post(new PlaylistTask(store, 4));
    }

    /** Stores the bands under aid, replacing an earlier row. */
    public void saveEqualizer(String aid, List<Float> bands, String table) {
        // Gains are written with Float's toString, so [1.5, -2.0] becomes "1.5,-2.0"; an empty
        // list stores an empty string.
        StringBuilder joined = new StringBuilder();
        for (Float band : bands) {
            if (joined.length() > 0) joined.append(',');
            joined.append(band);
        }
        ContentValues values = new ContentValues();
        values.put("aid", aid);
        values.put("bands", joined.toString());
        // CONFLICT_REPLACE swaps out the row with the same aid primary key, so each key keeps one
        // preset. table goes into the SQL as given, so it has to be one of the tables onCreate
        // made.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Loads the row of aid into bands; false when there is none. */
    public boolean applyPreset(String aid, List<Float> bands, String table) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"bands"}, "aid = ?", new String[]{aid}, null, null, null)) {
            if (!cursor.moveToFirst()) return false;
            String[] parts = cursor.getString(0).split(",");
            // Only as many gains are copied as both the row and the list hold: a stored row of 5
            // values read into a 10-band list leaves bands 5 to 9 unchanged.
            for (int i = 0; i < parts.length && i < bands.size(); i++) {
                bands.set(i, Float.parseFloat(parts[i]));
            }
            return true;
        }
    }

    /** Resets bands to the preset saved under key, or to flat when there is none. */
    public void clearEqualizer(String key, List<Float> bands, String table) {
        // Zeroing first means a missing preset leaves every band at 0, and a shorter stored preset
        // leaves the bands past its length at 0.
        Collections.fill(bands, 0.0f);
        applyPreset(key, bands, table);
    }
}
