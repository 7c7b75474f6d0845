package app.image;

import ui.LoadingDialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.v_2;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import app.skin.BitmapPaintDrawable;

/**
 * Applies a loaded bitmap on the caller's thread; kind chooses which photo type and cast path run
 * does.
 */
public final class ImageLoadTask implements Runnable {
    public final ImageLoader loader;
    public final Bitmap bitmap;
    public final Object photo;
    public final int kind;

    public ImageLoadTask(ImageLoader loader, Bitmap resultBitmap, LoadingDialog photo) {
        this.loader = loader;
        this.bitmap = resultBitmap;
        this.photo = photo;
        this.kind = 0;
        Intrinsics.checkNotNullParameter(photo, "photoToLoad");
    }

    public ImageLoadTask(ImageLoader loader, Bitmap resultBitmap, v_2 photo) {
        this.loader = loader;
        this.bitmap = resultBitmap;
        this.photo = photo;
        this.kind = 1;
        Intrinsics.checkNotNullParameter(photo, "photoToLoad");
    }

    public final void run() {
        Bitmap bitmap = this.bitmap;
        switch (this.kind) {
            case 0: {
                LoadingDialog loadingDialog = (LoadingDialog) this.photo;
                ImageLoader imageLoader = this.loader;
                // Skips when the view was reassigned to another photo, so a late result does not
                // overwrite newer content.
                if (imageLoader.isPhotoViewChanged(loadingDialog) || bitmap == null) {
                    return;
                }
                if (loadingDialog.wrapInDrawable) {
                    Intrinsics.checkNotNull(bitmap);
                    ((ImageView) loadingDialog.imageView).setImageDrawable(new BitmapPaintDrawable(bitmap));
                    return;
                } else {
                    ((ImageView) loadingDialog.imageView).setImageBitmap(bitmap);
                    return;
                }
            }
            default: {
                v_2 holder = (v_2) this.photo;
                ImageLoader imageLoader2 = this.loader;
                // A reused view is skipped; otherwise a null bitmap falls back to the placeholder,
                // then to an empty image.
                if (imageLoader2.isImageViewReused(holder)) {
                    return;
                }
                if (bitmap != null) {
                    ((ImageView) holder.i).setImageBitmap(bitmap);
                    return;
                }
                Drawable drawable = imageLoader2.placeholder;
                if (drawable != null) {
                    ((ImageView) holder.i).setImageDrawable(drawable);
                    return;
                } else {
                    ((ImageView) holder.i).setImageResource(0);
                    return;
                }
            }
        }
    }
}
