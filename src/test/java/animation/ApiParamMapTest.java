/*
 * Feeds fixed JSON answers to ApiParamMap under Robolectric and checks the Audio and Playlist
 * fields it fills. The audio test seeds the sign-in's cache map to show how cache state is taken
 * from it. The playlist test merges profiles and groups into one list, then checks author lookup
 * and refilling an already loaded playlist.
 */
package animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.audio.model.Artist;
import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.auth.AuthController;
import app.core.ApiCaller;

/** API JSON in the shapes of the stand-in (stubs/server.py) into Audio and Playlist. */
@RunWith(RobolectricTestRunner.class)
public class ApiParamMapTest {
    /**
     * Has main_artists and lyrics, and its owner_id and id form the key that the first test seeds
     * in the cache map.
     */
    private static final String MORNING = "{\"id\":1,\"owner_id\":101,\"artist\":\"Северный Ветер\",\"title\":\"Утро\",\"duration\":2,"
            + "\"genre_id\":1,\"url\":\"http://127.0.0.1/audio/101_1.wav\",\"is_explicit\":false,\"has_lyrics\":true,\"lyrics_id\":1,"
            + "\"track_code\":\"tc1\",\"main_artists\":[{\"id\":\"artist_id_001001\",\"name\":\"Северный Ветер\",\"domain\":\"severny_veter\"}]}";
    /**
     * Marked explicit, has no main_artists and gets no cache map entry.
     */
    private static final String NIGHT = "{\"id\":3,\"owner_id\":101,\"artist\":\"Лунный Свет\",\"title\":\"Ночной город\",\"duration\":3,"
            + "\"genre_id\":2,\"url\":\"http://127.0.0.1/audio/101_3.wav\",\"is_explicit\":true,\"has_lyrics\":false,\"lyrics_id\":0,\"track_code\":\"tc3\"}";
    // catalog.getSection's extras: playlists with their owners among profiles and groups.
    private static final String PLAYLISTS = "{\"playlists\":["
            + "{\"id\":13,\"owner_id\":-201,\"title\":\"Джаз\",\"description\":\"Подборка сообщества\",\"count\":2,\"followers\":0,\"plays\":0,"
            + "\"update_time\":0,\"type\":0,\"album_type\":\"playlist\",\"access_key\":\"\",\"photo\":{\"photo_300\":\"http://127.0.0.1/img/pl13.gif\"},"
            + "\"permissions\":{\"play\":true,\"share\":true,\"edit\":false,\"follow\":true,\"delete\":false}},"
            + "{\"id\":12,\"owner_id\":102,\"title\":\"Для дороги\",\"description\":\"\",\"count\":2,\"followers\":0,\"plays\":0,\"update_time\":0,"
            + "\"type\":0,\"album_type\":\"playlist\",\"access_key\":\"\",\"photo\":{\"photo_300\":\"http://127.0.0.1/img/pl12.gif\"},"
            + "\"permissions\":{\"play\":true,\"share\":true,\"edit\":true,\"follow\":false,\"delete\":true}}],"
            + "\"profiles\":[{\"id\":102,\"first_name\":\"Анна\",\"last_name\":\"Смирнова\",\"photo_200\":\"http://127.0.0.1/img/u102.gif\"}],"
            + "\"groups\":[{\"id\":201,\"name\":\"Джаз по вечерам\",\"screen_name\":\"evening_jazz\",\"photo_200\":\"http://127.0.0.1/img/g201.gif\"}]}";

    @Test
    public void anAudioGetsItsFieldsArtistsAndCacheStateFromTheSignedInCacheMap() throws Exception {
        // Seeding key "101_1" with 7 makes MORNING count as cached under row id 7.
        AuthController auth = new AuthController(RuntimeEnvironment.getApplication());
        ((HashMap) auth.getHashList()).put("101_1", 7);

        // MORNING has no album object, and the cover check below expects an empty string for it.
        Audio morning = ApiParamMap.parseAudio(new JSONObject(MORNING), auth, "photo_135", "photo_600");
        assertEquals("Северный Ветер - Утро", morning.getDisplayName());
        assertEquals("101_1", morning.cacheKey);
        assertEquals("http://127.0.0.1/audio/101_1.wav", morning.url);
        assertEquals(2, morning.duration);
        assertTrue(morning.hasLyrics);
        assertEquals("tc1", morning.trackCode);
        assertEquals(new Artist("artist_id_001001", "Северный Ветер", "severny_veter"), morning.artists.get(0));
        // fromCache and id come from the cache map, while audioId keeps the API id 1.
        assertTrue(morning.fromCache);
        assertEquals(7, morning.id);
        assertEquals(1, morning.audioId);
        assertEquals("", morning.getAlbumCover());

        Audio night = ApiParamMap.parseAudio(new JSONObject(NIGHT), auth, "photo_135", "photo_600");
        assertTrue(night.isExplicit);
        assertFalse(night.fromCache);
        // A missing main_artists field gives an empty list, not null.
        assertTrue(night.artists.isEmpty());
    }

    @Test
    public void playlistsTakeTheirCodeFieldsAndAuthorFromProfilesOrGroups() throws Exception {
        JSONObject response = new JSONObject(PLAYLISTS);
        // Owner -201 resolves to the group with id 201 and owner 102 to the profile, as the
        // asserts below check.
        ArrayList profiles = ApiCaller.parseList(response, "profiles");
        profiles.addAll(ApiCaller.parseList(response, "groups"));

        Playlist jazz = ApiParamMap.parsePlaylist(response.getJSONArray("playlists").getJSONObject(0), profiles);
        // codeName joins owner_id and id with '_': -201 and 13 give "-201_13".
        assertEquals("-201_13", jazz.codeName);
        assertEquals("Джаз", jazz.title);
        assertEquals(2, jazz.count);
        assertEquals("http://127.0.0.1/img/pl13.gif", jazz.photo);
        // editable follows permissions.edit: false here, true for the second playlist.
        assertFalse(jazz.editable);
        assertTrue(jazz.permissions.follow);
        // The author's name sits two original links deep.
        assertEquals("Джаз по вечерам", jazz.original.original.name);

        Playlist road = ApiParamMap.parsePlaylist(response.getJSONArray("playlists").getJSONObject(1), profiles);
        assertTrue(road.editable);
        // A profile author's name is the first and last name joined by a space.
        assertEquals("Анна Смирнова", road.original.original.name);

        // Refilling a loaded playlist keeps its code and tracks.
        road.audios.add(new Audio("a", "t", "k", "u"));
        // The first playlist's JSON is applied to the second, already loaded playlist.
        ApiParamMap.fillPlaylist(response.getJSONArray("playlists").getJSONObject(0), profiles, road);
        assertEquals("102_12", road.codeName);
        // The title is the one field shown to follow the new JSON.
        assertEquals("Джаз", road.title);
        assertEquals(1, road.audios.size());
    }
}
