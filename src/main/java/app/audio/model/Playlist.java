/*
 * Models one playlist: its metadata, its tracks in audios, and a separate playOrder that lets
 * playback walk those tracks shuffled or reversed without moving them. While shuffled or reversed
 * is set, a play position is turned into a stored index through playOrder, and getAudio,
 * shuffleFrom and applyOrder rely on that mapping. addAudio and addFirst shift the mapping to keep
 * it valid, while swap changes audios only. applyOrder switches modes and shares a lock on
 * playOrder with shuffleFrom.
 */
package app.audio.model;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

public final class Playlist {
    public boolean shuffled;
    public boolean reversed;
    public int position;
    public int offset;
    public String title;
    public String accessKey;
    public String description;
    public String photo;
    public String type;
    public int year;
    public final ArrayList pending;
    public final ArrayList related;
    public String albumType;
    public ArrayList<String> thumbs;
    public final androidx.lifecycle.MutableLiveData liveData;
    public ArrayList<Audio> audios;
    // Maps play positions to indices in audios while shuffled or reversed
    public final ArrayList<Integer> playOrder;
    public boolean available;
    // Set once the tracks have been loaded from the API.
    public boolean loaded;
    public final String subtitle;
    public int ownerId;
    public String codeName;
    public int playlistId;
    // Row id in the playlists table of the cache database; 0 for playlists that are not stored.
    public int localId;
    public int count;
    public Followed followed;
    public int followers;
    public int plays;
    public int updateTime;
    public boolean editable;
    public boolean hidden;
    public int tracks;
    /** A display mode flag; Main gives the offline "CACHE" playlist 42. */
    public int mode;
    public boolean collaborative;
    // An artist page's playlist: the artist's id (its code, which the page finds it by) and the
    // artists shown with it.
    public ArrayList<Artist> artists = new ArrayList<>();
    public PlaylistOriginal original;
    public PlaylistPermissions permissions;

    /**
     * Fills every field with its default, then overwrites the fields from the arguments. Position,
     * offset, localId, mode, the flags shuffled, reversed and loaded, and the lists it creates
     * keep their defaults. Every reference argument must be non-null or the Kotlin check throws.
     */
    public Playlist(String code_name, int ownerId, int playlistId, String title, String access_key, int count, Followed followed, int followers, int plays,
            String description, int updateTime, boolean editable, boolean hidden, int tracks, boolean collaborative, String photo, String type, int year,
            PlaylistOriginal original, String album_type, ArrayList<String> thumbs, PlaylistPermissions permissions) {
        Intrinsics.checkNotNullParameter(code_name, "code_name");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(access_key, "access_key");
        Intrinsics.checkNotNullParameter(followed, "followed");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(photo, "photo");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(original, "original");
        Intrinsics.checkNotNullParameter(album_type, "album_type");
        Intrinsics.checkNotNullParameter(thumbs, "thumbs");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        this.title = "";
        this.accessKey = "";
        this.description = "";
        this.photo = "";
        this.type = "";
        this.year = 2024;
        pending = new ArrayList<>();
        related = new ArrayList<>();
        albumType = "";
        this.thumbs = new ArrayList<>();
        liveData = new androidx.lifecycle.MutableLiveData();
        audios = new ArrayList<>();
        playOrder = new ArrayList<>();
        available = true;
        subtitle = "";
        this.ownerId = ownerId;
        codeName = code_name;
        this.playlistId = playlistId;
        this.title = title;
        this.accessKey = access_key;
        this.count = count;
        this.followed = followed;
        this.followers = followers;
        this.plays = plays;
        this.description = description;
        this.updateTime = updateTime;
        this.editable = editable;
        this.hidden = hidden;
        this.tracks = tracks;
        this.collaborative = collaborative;
        this.photo = photo;
        this.type = type;
        this.year = year;
        this.original = original;
        albumType = album_type;
        this.thumbs = thumbs;
        this.permissions = permissions;
    }

    /**
     * Only the code name and title are set. Ids and counts stay 0, and followed, original and
     * permissions get fresh objects holding zero, empty or false values instead of null.
     */
    public Playlist(String code_name, String title) {
        Intrinsics.checkNotNullParameter(code_name, "code_name");
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = "";
        accessKey = "";
        description = "";
        photo = "";
        type = "";
        year = 2024;
        pending = new ArrayList<>();
        related = new ArrayList<>();
        albumType = "";
        thumbs = new ArrayList<>();
        liveData = new androidx.lifecycle.MutableLiveData();
        audios = new ArrayList<>();
        playOrder = new ArrayList<>();
        available = true;
        subtitle = "";
        codeName = code_name;
        this.title = title;
        followed = new Followed();
        original = new PlaylistOriginal(new OriginalRef(0, "", "", "", ""));
        permissions = new PlaylistPermissions();
    }

    /**
     * Empties the tracks and the play order together, so no play position is left pointing at a
     * removed track; the mode flags stay as they are.
     */
    public final void clear() {
        audios.clear();
        playOrder.clear();
    }

    /**
     * While shuffled or reversed, index is a play position and is mapped to a stored index first.
     * An index outside audios, including -1, yields a new placeholder Audio. An exception, such as
     * a position beyond playOrder, is printed and yields another placeholder, so null is never
     * returned. Example: reversed with playOrder [2, 1, 0] turns position 0 into audios[2].
     */
    public final Audio getAudio(int index) {
        Audio audio;
        try {
            if (shuffled || reversed) {
                Object mapped = playOrder.get(index);
                Intrinsics.checkNotNullExpressionValue(mapped, "get(...)");
                index = ((Number) mapped).intValue();
            }
            if (index <= audios.size() - 1 && index != -1) {
                Object item = audios.get(index);
                Intrinsics.checkNotNull(item);
                audio = (Audio) item;
            } else {
                audio = new Audio("VKMP", "Music player 1", "123", "null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            audio = new Audio("VKMP", "Music player 2", "123", "null");
        }
        return audio;
    }

    /**
     * Joins both ids as decimal text with nothing between them: owner 12 and playlist 3 give
     * "123".
     */
    public final String getId() {
        return "" + ownerId + playlistId;
    }

    /**
     * Gives the largest sortOrder among the tracks, or 0 for an empty list or when none is above
     * 0.
     */
    public final int maxOrder() {
        int size = audios.size();
        int max = 0;
        for (int pos = 0; pos < size; pos++) {
            if (((Audio) audios.get(pos)).sortOrder > max) {
                max = ((Audio) audios.get(pos)).sortOrder;
            }
        }
        return max;
    }

    /**
     * -1 appends; any other index inserts at that spot and must lie in 0..size, or ArrayList
     * throws. shiftOrder then raises each play-order entry at or above the new index, so each
     * entry still names the same track. Example: audios [a, b, c] with playOrder [2, 0, 1] and
     * addAudio(x, 1) gives audios [a, x, b, c] and playOrder [3, 0, 2, 1], and returns 1.
     */
    public final int addAudio(Audio audio, int index) {
        Intrinsics.checkNotNullParameter(audio, "audio");
        if (index == -1) {
            audios.add(audio);
            index = audios.size() - 1;
        } else {
            audios.add(index, audio);
        }
        shiftOrder(index);
        // Appends the new track's stored index to playOrder after shifting the ones it moved.
        playOrder.add(index);
        return index;
    }

    private void shiftOrder(int from) {
        for (int pos = 0; pos < playOrder.size(); pos++) {
            int value = playOrder.get(pos);
            if (value >= from) {
                playOrder.set(pos, value + 1);
            }
        }
    }

    /**
     * Every existing play-order entry goes up by one and 0 is appended, so the new first track
     * comes last in a shuffled or reversed walk.
     */
    public final void addFirst(Audio x) {
        Intrinsics.checkNotNullParameter(x, "x");
        audios.add(0, x);
        shiftOrder(0);
        playOrder.add(0);
    }

    /**
     * Rebuilds playOrder as 0..size-1 in random order; with no tracks it stays empty.
     */
    public final void shuffleOrder() {
        ArrayList order = playOrder;
        order.clear();
        int last = audios.size() - 1;
        if (last >= 0) {
            int pos = 0;
            while (true) {
                order.add(Integer.valueOf(pos));
                if (pos == last) {
                    break;
                }
                pos++;
            }
        }
        Collections.shuffle(order);
    }

    // Shuffles the order and moves the given track to the front
    public final void shuffleFrom(int index) {
        if (index == -1) {
            shuffleOrder();
            return;
        }
        // While reversed, index arrives as a play position and must be mapped before the old order
        // is cleared, because the mapping is lost afterwards.
        if (reversed) {
            Object mapped = playOrder.get(index);
            Intrinsics.checkNotNullExpressionValue(mapped, "get(...)");
            index = ((Number) mapped).intValue();
        }
        playOrder.clear();
        synchronized (playOrder) {
            int size = audios.size();
            for (int pos = 0; pos < size; pos++) {
                playOrder.add(Integer.valueOf(pos));
            }
            Collections.shuffle(playOrder);
            // Swaps the chosen stored index into position 0 so playback starts from it; an index
            // outside 0..size-1 matches nothing and the order stays plainly shuffled.
            for (int pos = 0; pos < size; pos++) {
                Integer value = (Integer) playOrder.get(pos);
                if (value != null && value.intValue() == index) {
                    Collections.swap(playOrder, 0, pos);
                    break;
                }
            }
            return;
        }
    }

    // Reverses the order and moves the given track to the front
    public final void reverseFrom(int index) {
        ArrayList order = playOrder;
        if (index == -1) {
            order.clear();
            for (int pos = audios.size() - 1; -1 < pos; pos--) {
                order.add(Integer.valueOf(pos));
            }
            return;
        }
        order.clear();
        int last = audios.size() - 1;
        for (int pos = last; -1 < pos; pos--) {
            order.add(Integer.valueOf(pos));
        }
        // If index is not in the list, the method returns with the plain reverse order. Otherwise
        // rotation brings it to the front: for 4 tracks and index 2, [3, 2, 1, 0] rotated by -1
        // gives [2, 1, 0, 3].
        if (last >= 0) {
            int pos = 0;
            while (true) {
                Integer value = (Integer) order.get(pos);
                if (value != null && value.intValue() == index) {
                    break;
                }
                if (pos == last) {
                    return;
                }
                pos++;
            }
            // Rotates the chosen track to the front; the rest stay reversed, for example index 0 of
            // 3 gives 0, 2, 1.
            Collections.rotate(order, -pos);
            return;
        }
    }

    /**
     * Switches between shuffled and plain order and converts index between the two numberings.
     * With shuffle, a play position is mapped to a stored index, the new order starts with that
     * track, and 0, its position, is returned. Without shuffle, both flags are cleared and the
     * stored index is returned, or -1 for -1. Any exception returns 0. Example: reversed with
     * playOrder [2, 1, 0], applyOrder(0, false) returns 2.
     */
    public final int applyOrder(int index, boolean shuffle) {
        int result;
        synchronized (playOrder) {
            try {
                boolean ordered = (shuffled || reversed) && !playOrder.isEmpty();
                // An empty order is filled first; only an order already in use is mapped through.
                if (playOrder.isEmpty()) {
                    shuffleOrder();
                }
                result = -1;
                if (shuffle) {
                    if (ordered && index != -1) {
                        Object mapped = playOrder.get(index);
                        Intrinsics.checkNotNullExpressionValue(mapped, "get(...)");
                        index = ((Number) mapped).intValue();
                    }
                    // reversed is cleared before shuffleFrom so that shuffleFrom does not map the
                    // already mapped index a second time.
                    reversed = false;
                    shuffleFrom(index);
                    shuffled = true;
                    if (index != -1) {
                        audios.size();
                    }
                    return 0;
                }
                reversed = false;
                shuffled = false;
                if (index != -1) {
                    result = index;
                    if (ordered) {
                        Object mapped = playOrder.get(index);
                        Intrinsics.checkNotNullExpressionValue(mapped, "get(...)");
                        result = ((Number) mapped).intValue();
                    }
                }
            } catch (Exception e) {
                return 0;
            }
        }
        return result;
    }

    /**
     * Swaps two stored tracks and leaves playOrder alone; an out-of-range index throws inside
     * Collections.swap and is swallowed, so nothing changes.
     */
    public final void swap(int from, int to) {
        try {
            Collections.swap(audios, from, to);
        } catch (Exception e) {}
    }

    // The names the list adapters use for the members above.

    public final boolean getOrdered() {
        return reversed;
    }

    public final void swapAudios(int from, int to) {
        swap(from, to);
    }

    /**
     * Another name for count; setGenerationCounter writes the same field.
     */
    public final int getGenerationCounter() {
        return count;
    }

    public final void setGenerationCounter(int value) {
        count = value;
    }

    // Posted when the selection held in this playlist changes.
    public final androidx.lifecycle.MutableLiveData getChanged() {
        return liveData;
    }

    public final int resolveIndex(int index, boolean shuffle) {
        return applyOrder(index, shuffle);
    }

    public final int maxSort() {
        return maxOrder();
    }

    // Empties the list before it is paged in again.
    public final void clearQueue() {
        clear();
    }

    public final String key() {
        return getId();
    }

    /**
     * Clears marked on the first track whose cacheKey equals hash, compared null-safely. Later
     * tracks with the same key keep their mark, and no match changes nothing.
     */
    public final void unmark(String hash) {
        Intrinsics.checkNotNullParameter(hash, "hash");
        int size = audios.size();
        for (int pos = 0; pos < size; pos++) {
            if (Intrinsics.areEqual(((Audio) audios.get(pos)).cacheKey, hash)) {
                ((Audio) audios.get(pos)).marked = false;
                break;
            }
        }
    }

    /**
     * Returns codeName under another name; setSourceId replaces it.
     */
    public String getSourceId() {
        return codeName;
    }

    public void setSourceId(String id) {
        codeName = id;
    }
}
