/*
 * Enum with two constants, STATUS and UPDATE.
 */
package app.playback;

public enum UpdateType {
    STATUS,

    UPDATE,
}
