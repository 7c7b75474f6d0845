package app.recording;

import android.graphics.Bitmap;

/**
 * Gets the picture a LyricsHost loaded.
 */
public interface RecordingCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
