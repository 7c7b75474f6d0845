/*
 * Runnable that hands a finished bitmap to the ImageView held by a LoadingDialog, and does nothing
 * if the loader reports that the view has since been given to another photo. kind chooses the
 * behaviour: 0 skips a null bitmap and may wrap the bitmap in a BitmapPaintDrawable, while any
 * other kind falls back to the loader's placeholder or clears the view. It touches views, so it
 * must run on the UI thread.
 */
package app.image;

import app.loading.LoadingDialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import app.skin.BitmapPaintDrawable;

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
        // The null check runs after the fields are set, but a null photo still throws before the
        // task can be used.
        Intrinsics.checkNotNullParameter(photo, "photoToLoad");
    }

    // Kind 1: a collage.
    public ImageLoadTask(ImageLoader loader, Bitmap resultBitmap, LoadingDialog photo, int kind) {
        this.loader = loader;
        this.bitmap = resultBitmap;
        this.photo = photo;
        this.kind = kind;
        Intrinsics.checkNotNullParameter(photo, "photoToLoad");
    }

    public final void run() {
        Bitmap bitmap = this.bitmap;
        switch (this.kind) {
            case 0: {
                LoadingDialog loadingDialog = (LoadingDialog) this.photo;
                ImageLoader imageLoader = this.loader;
                // Checking for view reuse first stops a late result from overwriting an image that
                // now belongs to a different photo.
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
                LoadingDialog holder = (LoadingDialog) this.photo;
                ImageLoader imageLoader2 = this.loader;
                if (imageLoader2.isPhotoViewChanged(holder)) {
                    return;
                }
                if (bitmap != null) {
                    holder.imageView.setImageBitmap(bitmap);
                    return;
                }
                Drawable drawable = imageLoader2.placeholder;
                if (drawable != null) {
                    holder.imageView.setImageDrawable(drawable);
                    return;
                } else {
                    // Resource id 0 clears the view's image, so no stale picture remains when
                    // there is neither a bitmap nor a placeholder.
                    holder.imageView.setImageResource(0);
                    return;
                }
            }
        }
    }
}
