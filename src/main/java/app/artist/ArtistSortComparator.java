/*
 * Comparator that orders items by track count, largest first. Kind 10 reads ArtistItem.audios and
 * every other kind reads GenreAudios.audios. A list of the wrong type fails with
 * ClassCastException.
 */
package app.artist;

import java.util.Comparator;

import app.ui2.ArtistItem;
import app.ui2.GenreAudios;

/**
 * Orders the library lists with the most tracks first: kind 10 the artists (ArtistItem), any other
 * kind the genres (GenreAudios).
 */
public final class ArtistSortComparator implements Comparator<Object> {
    public final int kind;

    public ArtistSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        // Arguments are swapped for descending order. With 5 and 3 tracks, Integer.compare(3, 5)
        // is -1, so the 5-track item comes first.
        return Integer.compare(count(b), count(a));
    }

    private int count(Object item) {
        return kind == 10 ? ((ArtistItem) item).audios.size() : ((GenreAudios) item).audios.size();
    }
}
