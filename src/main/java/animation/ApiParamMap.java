/*
 * Turns VK API JSON into Audio and Playlist models. As an instance, it returns positions unchanged
 * for linear easing. Parsing uses the org.json opt getters, so a missing key gives 0, false or an
 * empty string instead of an exception. parsePlaylist sets only the code and then leaves every
 * other field to fillPlaylist, which can also refresh an existing Playlist in place.
 */
package animation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.audio.model.Artist;
import app.audio.model.Audio;
import app.audio.model.AudioAlbum;
import app.audio.model.Followed;
import app.audio.model.OriginalRef;
import app.audio.model.Playlist;
import app.audio.model.PlaylistOriginal;
import app.audio.model.PlaylistPermissions;
import app.auth.AuthController;

/**
 * Multi-role holder; kind selects the role. Kind 21 is the linear easing of the SVG animations
 * (EasingFunction overrides transform with its curves). The static parse methods build Audio and
 * Playlist models from VK API JSON.
 */
public class ApiParamMap {
    public final int kind;

    public ApiParamMap(int kind) {
        this.kind = kind;
    }

    /**
     * Identity curve: an input of 0.3 returns 0.3.
     */
    public float transform(float position) {
        return position;
    }

    /**
     * An API audio. The album cover comes from the thumb sizes smallKey and bigKey (photo_1200 as
     * the largest). With auth, a track found in its map of cached tracks (cacheKey to audios row)
     * is marked as cached.
     */
    public static Audio parseAudio(JSONObject json, AuthController auth, String smallKey, String bigKey) {
        AudioAlbum album = null;
        JSONObject albumJson = json.optJSONObject("album");
        // Without an album object, the track gets no album.
        if (albumJson != null) {
            album = new AudioAlbum();
            album.id = albumJson.optInt("id");
            album.ownerId = albumJson.optInt("owner_id");
            album.title = albumJson.optString("title");
            album.accessKey = albumJson.optString("access_key");
            JSONObject thumb = albumJson.optJSONObject("thumb");
            // A missing thumb object leaves empty strings, and so does a thumb that lacks the
            // requested key.
            album.smallThumb = thumb == null ? "" : thumb.optString(smallKey);
            album.bgThumb = thumb == null ? "" : thumb.optString(bigKey);
            // When the photo_1200 key is absent, maxThumb takes the value of bgThumb.
            album.maxThumb = thumb == null ? "" : thumb.optString("photo_1200", album.bgThumb);
        }
        // The final argument is true only when an album exists and its small thumb is not empty.
        Audio audio = new Audio(json.optString("artist"), json.optString("title"), json.optInt("id"), json.optInt("owner_id"),
                json.optInt("duration"), album, json.optInt("lyrics_id"), json.optInt("genre_id"), json.optBoolean("has_lyrics"),
                json.optBoolean("is_explicit"), json.optString("track_code"), json.optString("url"), json.optString("access_key"),
                false, album != null && album.smallThumb.length() > 0);
        // The VK id, which the API calls send as owner_audioId; a cached track's id is its cache row below.
        audio.audioId = audio.mediaId;
        // Only the presence of the key counts; its value is not read.
        audio.locked = json.has("content_restricted");
        audio.date = json.optInt("date");
        JSONArray artists = json.optJSONArray("main_artists");
        // The null check sits in the loop condition, so a track without main_artists gets no
        // artists.
        for (int i = 0; artists != null && i < artists.length(); i++) {
            JSONObject artist = artists.optJSONObject(i);
            audio.artists.add(new Artist(artist.optString("id"), artist.optString("name"), artist.optString("domain")));
        }
        // Only a HashMap result counts. A null auth, or a result of any other type, leaves the
        // track uncached.
        Object cached = auth == null ? null : auth.getHashList();
        if (cached instanceof HashMap && ((HashMap) cached).containsKey(audio.cacheKey)) {
            audio.fromCache = true;
            // The stored value must be an Integer, or this cast throws.
            audio.id = (Integer) ((HashMap) cached).get(audio.cacheKey);
        }
        return audio;
    }

    // An API playlist, code "ownerId_playlistId"; profiles (OriginalRef) name its author.
    public static Playlist parsePlaylist(JSONObject json, ArrayList profiles) {
        // Owner -5 and id 12 give the code "-5_12". The second argument is left empty.
        Playlist playlist = new Playlist(json.optInt("owner_id") + "_" + json.optInt("id"), "");
        fillPlaylist(json, profiles, playlist);
        playlist.available = false; // its tracks are fetched when it is first shown
        return playlist;
    }

    // Sets the fields of playlist from json; its code and tracks stay.
    public static void fillPlaylist(JSONObject json, ArrayList profiles, Playlist playlist) {
        playlist.ownerId = json.optInt("owner_id");
        playlist.playlistId = json.optInt("id");
        playlist.title = json.optString("title");
        playlist.accessKey = json.optString("access_key");
        playlist.count = json.optInt("count");
        // tracks starts out equal to the declared count.
        playlist.tracks = playlist.count;
        playlist.followers = json.optInt("followers");
        playlist.plays = json.optInt("plays");
        playlist.description = json.optString("description");
        playlist.updateTime = json.optInt("update_time");
        playlist.type = json.optString("type");
        playlist.albumType = json.optString("album_type");
        // Without a year key the playlist keeps its current year, while the other ints fall back
        // to 0.
        playlist.year = json.optInt("year", playlist.year);
        JSONObject followed = json.optJSONObject("followed");
        // A new object is made every time, so an absent followed block leaves both ids at 0 rather
        // than old values.
        playlist.followed = new Followed();
        if (followed != null) {
            playlist.followed.owner_id = followed.optInt("owner_id");
            playlist.followed.playlist_id = followed.optInt("playlist_id");
        }
        JSONObject photo = json.optJSONObject("photo");
        playlist.photo = photo == null ? "" : photo.optString("photo_300");
        // The list is rebuilt on every call, with one photo_300 string per thumb.
        playlist.thumbs = new ArrayList();
        JSONArray thumbs = json.optJSONArray("thumbs");
        for (int i = 0; thumbs != null && i < thumbs.length(); i++) {
            playlist.thumbs.add(thumbs.optJSONObject(i).optString("photo_300"));
        }
        JSONObject permissions = json.optJSONObject("permissions");
        // When permissions are absent, every flag is false, so editable is false too.
        playlist.permissions = new PlaylistPermissions();
        if (permissions != null) {
            playlist.permissions.play = permissions.optBoolean("play");
            playlist.permissions.share = permissions.optBoolean("share");
            playlist.permissions.edit = permissions.optBoolean("edit");
            playlist.permissions.follow = permissions.optBoolean("follow");
            playlist.permissions.delete = permissions.optBoolean("delete");
        }
        playlist.editable = playlist.permissions.edit;
        // The author is the owner of the original playlist when this one is a copy.
        JSONObject original = json.optJSONObject("original");
        // For a copy whose original owner is -5, authorId is -5. For any other playlist it is this
        // playlist's own owner.
        int authorId = original != null ? original.optInt("owner_id") : playlist.ownerId;
        // This placeholder author, with empty strings, is kept when no profile matches.
        OriginalRef author = new OriginalRef(authorId, "", "", "", "");
        for (Object item : profiles) {
            // Absolute values let a negative owner id match a profile stored with the positive id,
            // so -5 matches 5. The first match wins.
            if (item instanceof OriginalRef && Math.abs(((OriginalRef) item).id) == Math.abs(authorId)) {
                author = (OriginalRef) item;
                break;
            }
        }
        playlist.original = new PlaylistOriginal(author);
        // The original's ids and key are filled in only for copies; otherwise the PlaylistOriginal
        // holds just the author.
        if (original != null) {
            playlist.original.owner_id = original.optInt("owner_id");
            playlist.original.playlist_id = original.optInt("playlist_id");
            playlist.original.access_key = original.optString("access_key");
        }
    }
}
