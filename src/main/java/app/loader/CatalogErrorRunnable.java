/*
 * Any kind other than 0 gets a FirstCatalogSource. Every run builds a fresh source, so two runs
 * never share one.
 */
package app.loader;

import app.artist.ListListener;
import app.catalog.FirstCatalogSource;
import app.catalog.KeyedCatalogSource;

// Tells a catalog listener that its load failed: an empty source with the success flag off (kind 0 for catalog.getAudio, 1 for catalog.getSection).
public final class CatalogErrorRunnable implements Runnable {
    public final ListListener listener;
    public final int kind;

    public CatalogErrorRunnable(ListListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.deliver(kind == 0 ? new KeyedCatalogSource() : new FirstCatalogSource(), false);
    }
}
