/*
 * Serves catalog data held in public fields that must be set before use, since none of the maps or
 * the store is null-checked. getAudios and getPlaylists turn id lists into model objects through
 * audiosById and playlistsById. getCurrentSection takes the first entry of the HashMap returned by
 * store.getSecondary(), and getNextFrom reads its paging cursor from that section.
 */
package app.catalog;

import app.audio.model.Audio;
import app.audio.model.Playlist;
import kotlin.jvm.internal.Intrinsics;
import app.layout.PrefsStore;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirstCatalogSource implements CatalogSource {
    public PrefsStore store;
    // Owners (OriginalRef) of the catalog's playlists: profiles, then groups.
    public ArrayList profiles = null;
    public ArrayList audioIds = null;
    public ArrayMap audiosById = null;
    public ArrayMap playlistsById = null;
    public ArrayList blockIds = null;

    @Override // app.catalog.CatalogSource
    public final ArrayList getAudios(ArrayList audio_ids) {
        // A null list throws NullPointerException here, before any lookup.
        Intrinsics.checkNotNullParameter(audio_ids, "audio_ids");
        ArrayList arrayList = new ArrayList();
        Iterator it = audio_ids.iterator();
        while (it.hasNext()) {
            // An id with no entry is skipped, so the result keeps input order but can be shorter,
            // and a repeated id adds the same Audio twice; for example ids [a, x, a] with only a
            // mapped give [A, A].
            Audio audio = (Audio) this.audiosById.get((String) it.next());
            if (audio != null) {
                arrayList.add(audio);
            }
        }
        return arrayList;
    }

    @Override // app.catalog.CatalogSource
    public final ArrayList getPlaylists(ArrayList playlists_ids) {
        Intrinsics.checkNotNullParameter(playlists_ids, "playlists_ids");
        ArrayList arrayList = new ArrayList();
        Iterator it = playlists_ids.iterator();
        while (it.hasNext()) {
            // Same rule as getAudios: unknown ids are dropped and repeats are kept.
            Playlist playlist = (Playlist) this.playlistsById.get((String) it.next());
            if (playlist != null) {
                arrayList.add(playlist);
            }
        }
        return arrayList;
    }

    @Override // app.catalog.CatalogSource
    public final Section getCurrentSection() {
        // The cast requires getSecondary() to return a HashMap; any other type throws
        // ClassCastException.
        HashMap hashMap = (HashMap) this.store.getSecondary();
        Iterator iterator = hashMap.entrySet().iterator();
        // HashMap iteration order does not follow insertion, so with several sections which one
        // comes back is not defined by when it was added; an empty map gives null.
        if (iterator.hasNext()) {
            return (Section) ((Map.Entry) iterator.next()).getValue();
        }
        return null;
    }

    @Override // app.catalog.CatalogSource
    public final String getNextFrom() {
        Section currentSection = getCurrentSection();
        // A missing section yields an empty string, never null, so callers need no null check.
        return currentSection != null ? currentSection.nextFrom : "";
    }

    @Override // app.catalog.CatalogSource
    public final ArrayList getBlockIds() {
        // Hands back the field itself, not a copy, and null until it is assigned.
        return this.blockIds;
    }
}
