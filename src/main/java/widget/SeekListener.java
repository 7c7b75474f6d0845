/*
 * One method reports each new value, the other touch start and end.
 */
package widget;

/**
 * Receives the changes of a slider (MSlider).
 */
public interface SeekListener {

    void onProgressChanged(int progress);

    void onTouchStateChanged(int progress, boolean touching);
}
