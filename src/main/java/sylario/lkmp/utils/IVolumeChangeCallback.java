/*
 * Reports the media volume together with its maximum in one call.
 */
package sylario.lkmp.utils;

/**
 * Told the media volume (volume of max) after the route volume changed.
 */
public interface IVolumeChangeCallback {
    void onVolumeChange(int volume, int max);
}
