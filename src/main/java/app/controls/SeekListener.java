/*
 * Adapts widget.SeekListener to two renamed calls. Progress changes go to onSeekProgress, and
 * touch changes go to onSeekTracking, whose first argument receives the progress value.
 */
package app.controls;

/**
 * A slider listener (widget.SeekListener) under the names the volume slider's store gives its two
 * calls: the progress, and whether the bar is being touched.
 */
public interface SeekListener extends widget.SeekListener {
    void onSeekProgress(int progress);

    void onSeekTracking(int id, boolean active);

    @Override
    default void onProgressChanged(int progress) {
        onSeekProgress(progress);
    }

    @Override
    default void onTouchStateChanged(int progress, boolean touching) {
        onSeekTracking(progress, touching);
    }
}
