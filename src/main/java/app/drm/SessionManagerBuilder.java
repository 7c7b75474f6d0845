/*
 * A mutable holder of the settings, with public fields set directly by the caller; parameters is a
 * raw Map.
 */
package app.drm;

import app.runtime.RuntimeConfig;

import java.util.Map;

/**
 * Settings for a SessionManager: the runtime config, the callback, multi-session use and the key
 * request parameters.
 */
public final class SessionManagerBuilder {
    public RuntimeConfig config;
    public Object callback;
    public boolean multiSession;
    public Map parameters;
}
