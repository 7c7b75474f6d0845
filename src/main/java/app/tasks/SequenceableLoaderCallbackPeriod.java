/*
 * Callback whose onPrepared receives a MediaPeriod once it has finished preparing.
 */
package app.tasks;

public interface SequenceableLoaderCallbackPeriod extends SequenceableLoaderCallback {

    void onPrepared(MediaPeriod mediaPeriod);
}
