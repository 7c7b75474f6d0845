package app.tasks;

import androidx.media3.common.Timeline;

/**
 * Receives a source's refreshed Timeline through onSourceInfoRefreshed.
 */
public interface SourceInfoListener {

    void onSourceInfoRefreshed(Timeline timeline);
}
