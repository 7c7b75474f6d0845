/*
 * Runnable for a ConfigurablePage. Mode 0 renders the current section of the page's catalog, then
 * resets the page's GalnoDex with a new AudioCatalogCallback. Mode 1, or any other value, only
 * clears the loading state. Mode 0 needs both source and target to be set, and throws naming the
 * missing property otherwise.
 */
package app.ui2;

import galnodex.GalnoDex;
import app.catalog.CatalogSource;
import app.catalog.Section;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogLoadTask implements Runnable {
    public final int mode;
    public final ConfigurablePage owner;

    public CatalogLoadTask(ConfigurablePage configurablePage, int i) {
        this.mode = i;
        this.owner = configurablePage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        ConfigurablePage configurablePage = this.owner;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(configurablePage, "this$0");
                CatalogSource catalog = (CatalogSource) configurablePage.source;
                if (catalog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("audioCatalog");
                    throw null;
                }
                Section section = catalog.getCurrentSection();
                // A catalog with no current section throws here, before anything is rendered.
                Intrinsics.checkNotNull(section);
                // The section's blocks are rendered from position 0.
                configurablePage.renderSection(0, section.blocks, section);
                // The target must be a GalnoDex or the cast throws. A null target throws below,
                // after the section has already been rendered.
                GalnoDex galnoDex = (GalnoDex) configurablePage.target;
                if (galnoDex != null) {
                    GalnoDex.reset(galnoDex, 100, new AudioCatalogCallback(configurablePage));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollActivator");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(configurablePage, "this$0");
                configurablePage.setLoading(false, false);
                return;
        }
    }
}
