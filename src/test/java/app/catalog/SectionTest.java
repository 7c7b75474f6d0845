/*
 * Parses one catalog section with three blocks and checks how Section and Block read it. id and
 * next_from map to fields, and each block keeps the id list that fits its data_type. A missing
 * title becomes "Err", and a block without data_type gets "none" and null id lists.
 */
package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectionTest {
    @Test
    public void readsBlocksWithTheirIdListsByDataType() throws Exception {
        Section section = new Section(new JSONObject("{\"id\":\"s1\",\"title\":\"Main\",\"next_from\":\"n2\",\"blocks\":["
                + "{\"id\":\"b1\",\"title\":\"Tracks\",\"data_type\":\"music_audios\",\"audios_ids\":[\"1_2\",\"1_3\"]},"
                + "{\"id\":\"b2\",\"data_type\":\"music_playlists\",\"playlists_ids\":[\"5_6\"]},"
                + "{\"id\":\"b3\"}]}"));
        assertEquals("s1", section.id);
        assertEquals("n2", section.nextFrom);
        assertEquals(3, section.blocks.size());
        Block tracks = (Block) section.blocks.get(0);
        assertEquals("music_audios", tracks.dataType);
        assertEquals(java.util.Arrays.asList("1_2", "1_3"), tracks.audioIds);
        Block playlists = (Block) section.blocks.get(1);
        // Block b2 has no title key, so the fallback "Err" is used.
        assertEquals("Err", playlists.title);
        assertEquals(java.util.Arrays.asList("5_6"), playlists.playlistIds);
        Block none = (Block) section.blocks.get(2);
        assertEquals("none", none.dataType);
        // b3 has no data_type and no id lists, so audioIds stays null instead of becoming an empty
        // list.
        assertNull(none.audioIds);
    }
}
