/*
 * Shared mutable state without behaviour; readers is keyed by int PID, and all fields start empty
 * or zero.
 */
package app.ts;

import android.util.SparseArray;

/**
 * The transport stream extractor state the table readers update: the payload readers by PID, the
 * program map tables still expected, and the mode (2 reads every program association table).
 */
public final class TransportStreamExtractor {
    public final SparseArray readers = new SparseArray();
    public int remainingPmts;
    public int mode;
}
