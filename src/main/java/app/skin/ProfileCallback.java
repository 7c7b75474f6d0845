/*
 * Stateless callback pair: onDiagnostic carries no data, while onInstallResult passes a result
 * code and any Serializable payload.
 */
package app.skin;

/**
 * Marks the holder a VerticalSeek reports to (the equalizer page's ThumbnailLoader); it also hears
 * how the profile install went.
 */
public interface ProfileCallback {
    /** The profile asset is stored compressed, so it cannot be opened as a file descriptor. */
    void onDiagnostic();

    void onInstallResult(int resultCode, java.io.Serializable data);
}
