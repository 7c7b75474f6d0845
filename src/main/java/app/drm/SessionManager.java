package app.drm;

/**
 * Manages the DRM sessions of playback.
 */
public final class SessionManager {
}
