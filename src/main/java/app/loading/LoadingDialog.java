/*
 * Pure data with public mutable fields and no logic. References start null and flags start false
 * until set.
 */
package app.loading;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One image that ImageLoader is to show in imageView under the cache key id: from url, or, for a
 * 2x2 collage, from urls. cancelled stops a pending load; flag asks for a blurred bitmap and
 * wrapInDrawable for a BitmapPaintDrawable instead of a plain bitmap.
 */
public final class LoadingDialog {
    public String id;
    public String url;
    public ArrayList<String> urls;
    public ImageView imageView;
    public boolean cancelled;
    public boolean flag;
    public boolean wrapInDrawable;
}
