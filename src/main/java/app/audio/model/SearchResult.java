/*
 * Pairs the track list and the playlist list of one search, compared by list contents.
 */
package app.audio.model;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SearchResult {
    public final ArrayList audios;
    public final ArrayList playlists;

    /**
     * Stores both lists as given with no null checks. equals copes with null lists through the
     * null-safe comparison, but hashCode calls hashCode on each list and needs both non-null.
     */
    public SearchResult(ArrayList audios, ArrayList playlists) {
        this.audios = audios;
        this.playlists = playlists;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SearchResult)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audios, ((SearchResult) other).audios)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playlists, ((SearchResult) other).playlists)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.playlists.hashCode() + (this.audios.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "SearchResult(audios=" + this.audios + ", playlists=" + this.playlists + ")";
    }
}
