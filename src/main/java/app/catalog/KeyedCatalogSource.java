/*
 * Same catalog source as the first-entry variant, except that the current section is chosen by
 * key. getCurrentSection uses store.getPrimary() as the key into the HashMap from
 * store.getSecondary(). getAudios and getPlaylists resolve ids through audiosById and
 * playlistsById, and getNextFrom reads the cursor from the keyed section. All fields must be set
 * before use.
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

public final class KeyedCatalogSource implements CatalogSource {
    public PrefsStore store;
    // Owners (OriginalRef) of the catalog's playlists: profiles, then groups.
    public ArrayList profiles = null;
    public ArrayList audioIds = null;
    public ArrayMap audiosById = null;
    public ArrayMap playlistsById = null;
    public ArrayList blockIds = null;

    @Override // app.catalog.CatalogSource
    public final ArrayList getAudios(ArrayList audio_ids) {
        Intrinsics.checkNotNullParameter(audio_ids, "audio_ids");
        ArrayList arrayList = new ArrayList();
        Iterator it = audio_ids.iterator();
        while (it.hasNext()) {
            // Ids with no entry are skipped, so the output keeps input order but may be shorter,
            // and duplicate ids give duplicate entries.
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
            // Unknown playlist ids are dropped in the same way; found ones keep their input order.
            Playlist playlist = (Playlist) this.playlistsById.get((String) it.next());
            if (playlist != null) {
                arrayList.add(playlist);
            }
        }
        return arrayList;
    }

    @Override // app.catalog.CatalogSource
    public final Section getCurrentSection() {
        PrefsStore preferences = this.store;
        // getPrimary() must return a String and getSecondary() a HashMap, or the casts throw; a
        // key with no mapping gives null.
        return (Section) ((HashMap) preferences.getSecondary()).get((String) preferences.getPrimary());
    }

    @Override // app.catalog.CatalogSource
    public final String getNextFrom() {
        Section currentSection = getCurrentSection();
        // When the key has no section the cursor is an empty string, not null.
        return currentSection != null ? currentSection.nextFrom : "";
    }

    @Override // app.catalog.CatalogSource
    public final ArrayList getBlockIds() {
        // The stored list itself is returned, null until assigned.
        return this.blockIds;
    }
}
