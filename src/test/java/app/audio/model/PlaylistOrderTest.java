/*
 * Checks how Playlist maps play positions to stored tracks, on five tracks named track0 to track4.
 * Once the playlist is shuffled or reversed, getAudio(i) reads through playOrder, so i is a play
 * position and not a stored index. applyOrder returns the play position at which the chosen track
 * ends up, and leaving shuffle returns a stored index instead. reverseFrom builds a reversed
 * order, optionally led by a chosen track. addAudio extends the stored list while existing play
 * positions keep their tracks.
 */
package app.audio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistOrderTest {
    private static Playlist fiveTracks() {
        Playlist playlist = new Playlist("MAIN", "Main");
        for (int i = 0; i < 5; i++) {
            playlist.audios.add(new Audio("artist", "track" + i, "k" + i, "url"));
        }
        return playlist;
    }

    @Test
    public void shuffleStartsWithTheChosenTrackAndPlaysEveryTrackOnce() {
        Playlist playlist = fiveTracks();
        // Shuffling puts the chosen stored index 3 at play position 0, so 0 is returned; the
        // sorted copy of playOrder equalling 0 to 4 shows that the order is a permutation with no
        // track repeated or lost.
        assertEquals(0, playlist.applyOrder(3, true));
        assertTrue(playlist.shuffled);
        assertEquals("track3", playlist.getAudio(0).title);
        ArrayList<Integer> order = new ArrayList<>(playlist.playOrder);
        Collections.sort(order);
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3, 4), order);
    }

    @Test
    public void reverseMapsPlayPositionsFromTheEnd() {
        Playlist playlist = fiveTracks();
        // -1 chooses no track. The test sets reversed itself, and getAudio then maps position 0 to
        // stored 4 and position 4 to stored 0.
        playlist.reverseFrom(-1);
        playlist.reversed = true;
        assertEquals("track4", playlist.getAudio(0).title);
        assertEquals("track0", playlist.getAudio(4).title);

        playlist.reverseFrom(1); // the chosen track first, the rest reversed
        assertEquals("track1", playlist.getAudio(0).title);
        // With track1 chosen, position 1 holds track0, the track just before the chosen one.
        assertEquals("track0", playlist.getAudio(1).title);
    }

    @Test
    public void aTrackAddedWhileShuffledIsPlayedAndTheOthersKeepTheirPlace() {
        Playlist playlist = fiveTracks();
        playlist.applyOrder(2, true);
        String second = playlist.getAudio(1).title;
        // Index -1 appends: the new stored index 5 goes to the last play position, 5.
        playlist.addAudio(new Audio("artist", "last", "k5", "url"), -1);
        assertEquals("last", playlist.getAudio(5).title);
        // Even at index 0, a track added while shuffled does not take play position 0: it ends up
        // at 6, while positions 0 and 1 keep the tracks they had.
        playlist.addAudio(new Audio("artist", "first", "k6", "url"), 0);
        assertEquals("track2", playlist.getAudio(0).title);
        assertEquals(second, playlist.getAudio(1).title);
        assertEquals("first", playlist.getAudio(6).title);
    }

    @Test
    public void leavingShuffleReturnsTheStoredIndexOfThePlayPosition() {
        Playlist playlist = fiveTracks();
        playlist.applyOrder(2, true);
        int stored = playlist.playOrder.get(0);
        // Leaving shuffle returns the stored index that was at play position 0, so the same track
        // stays current, and both flags are cleared.
        assertEquals(stored, playlist.applyOrder(0, false));
        assertFalse(playlist.shuffled);
        assertFalse(playlist.reversed);
        assertEquals("track2", playlist.getAudio(stored).title);
    }

    @Test
    public void anIndexOutOfRangeGivesAPlaceholderTrack() {
        // Index 9 on a five-track list returns a placeholder Audio whose artist is "VKMP" rather
        // than throwing.
        assertEquals("VKMP", fiveTracks().getAudio(9).artist);
    }
}
