/*
 * An enum with one constant, UNSUPPORTED, for DRM playability.
 */
package app.drm;

/**
 * Whether DRM can play a media item.
 */
public enum DrmSupport {
    UNSUPPORTED,
}
