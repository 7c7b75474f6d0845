package app.tasks;

import animation.Timeline;

public interface SourceInfoListener {

    /**
     * Receives the source's timeline after a refresh.
     */
    void onSourceInfoRefreshed(Timeline timeline);
}
