/*
 * Callers use onBitmapLoaded, which forwards to onBlurredBitmap. A callback overrides either
 * method; if it overrides neither, the empty default drops the bitmap.
 */
package app.recording;

import android.graphics.Bitmap;

/**
 * Gets the picture a LyricsHost loaded (onBitmapLoaded); a callback implements it under either
 * name.
 */
public interface RecordingCallback {
    default void onBitmapLoaded(Bitmap bitmap) { onBlurredBitmap(bitmap); }

    default void onBlurredBitmap(Bitmap bitmap) {}
}
