/*
 * Contract for a catalog data source: id lookups, block ids, current section and paging cursor.
 */
package app.catalog;

import java.util.ArrayList;

public interface CatalogSource {
    ArrayList getAudios(ArrayList audio_ids);

    ArrayList getBlockIds();

    Section getCurrentSection();

    String getNextFrom();

    ArrayList getPlaylists(ArrayList playlists_ids);
}
