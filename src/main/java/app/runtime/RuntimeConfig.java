/*
 * Mutable holder with no logic; payload is untyped and null until assigned.
 */
package app.runtime;

/**
 * A configuration carrying one payload.
 */
public final class RuntimeConfig {
    public Object payload;
}
