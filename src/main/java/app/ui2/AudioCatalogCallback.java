/*
 * Serves a ConfigurablePage in two ways. deliver receives a loaded catalog and, on success,
 * schedules its rendering after the page's animation ends. onSectionSelected looks for the
 * catalog's overview section and loads it. The page's source field is the state the two share:
 * deliver writes it, and onSectionSelected reads it and throws if it was never set.
 */
package app.ui2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.artist.ListListener;
import app.playlist.ItemSelectListener;
import app.catalog.CatalogSource;
import app.catalog.KeyedCatalogSource;
import app.catalog.Section;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AudioCatalogCallback implements ListListener, ItemSelectListener {
    public final ConfigurablePage page;

    public AudioCatalogCallback(ConfigurablePage configurablePage) {
        this.page = configurablePage;
    }

    @Override // app.artist.ListListener
    public void deliver(Object obj, boolean arg) {
        ConfigurablePage page = this.page;
        Intrinsics.checkNotNullParameter(page, "this$0");
        Intrinsics.checkNotNullParameter(obj, "result");
        // Loading is switched off on every delivery. A failed load (arg false) still clears the
        // loading state but keeps the previous source.
        page.setLoading(false, false);
        if (arg) {
            page.source = (CatalogSource) obj;
            CatalogLoadTask catalogLoadTask = new CatalogLoadTask(page, 0);
            // CatalogLoadTask with mode 0 renders the current section, but only once the page's
            // animation has ended.
            page.addAnimationEndListener(catalogLoadTask);
        }
    }

    @Override // app.playlist.ItemSelectListener
    public void onSectionSelected(int index) {
        ConfigurablePage page = this.page;
        Intrinsics.checkNotNullParameter(page, "this$0");
        CatalogSource catalog = (CatalogSource) page.source;
        if (catalog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("audioCatalog");
            throw null;
        }
        // Opens the overview section, if the catalog has one.
        String key = "";
        Iterator iterator = ((HashMap) ((KeyedCatalogSource) catalog).store.getSecondary()).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            key = (String) entry.getKey();
            Section value = (Section) entry.getValue();
            // The first entry whose title matches, or whose url contains "explore"
            // (case-sensitive), ends the loop; with no match nothing happens. HashMap order is
            // unspecified, so with several matches the one chosen can vary.
            if (Intrinsics.areEqual(value.title, "Обзор") || StringsKt.contains(value.url, "explore", false)) {
                // A matching entry with an empty key stops the search without loading anything.
                if (key.length() > 0) {
                    page.loadSection(key, "");
                    return;
                }
                return;
            }
        }
    }
}
