/*
 * Holds the small and big cover views, the blurred background layout and their image loaders
 * together for Main. The small loader is passed in, while the big one is created here from the
 * context.
 */
package app.core;

import android.content.Context;
import android.widget.ImageView;

import app.image.ImageLoader;
import sylario.lkmp.Main;
import sylario.lkmp.skinner.BlurLayout;

/**
 * The cover views of the small and big player and the blurred background, with one image loader
 * for each size, so that a small thumbnail never stands in the big cover's cache entry.
 */
public final class AlbumCoverLoader {
    public final Main main;
    public final ImageView smallCover;
    public final ImageView bigCover;
    public final BlurLayout blurLayout;
    public final ImageLoader smallLoader;
    public final ImageLoader bigLoader;

    public AlbumCoverLoader(Main main, ImageView smallCover, ImageView bigCover, BlurLayout blurLayout,
                            ImageLoader smallLoader, Context context) {
        this.main = main;
        this.smallCover = smallCover;
        this.bigCover = bigCover;
        this.blurLayout = blurLayout;
        this.smallLoader = smallLoader;
        // A separate loader instance per size, so big-cover requests never share the small
        // loader's state.
        this.bigLoader = new ImageLoader(context);
    }
}
