/*
 * Holds a preset's name, list of band gains and band set. The two-argument constructor defaults
 * bandSet to 1.
 */
package app.eq;

import java.util.ArrayList;

/**
 * A built-in equalizer preset: its name and band gains in dB. bandSet 0 marks a preset written for
 * the five-band equalizer; the others (1) give 19 values.
 */
public final class EqPreset {
    public final String name;
    public final ArrayList<Float> bands;
    public final int bandSet;

    public EqPreset(String name, ArrayList<Float> bands, int bandSet) {
        this.name = name;
        this.bands = bands;
        this.bandSet = bandSet;
    }

    public EqPreset(String name, ArrayList<Float> bands) {
        // Presets built without a band set count as the 19-value kind.
        this(name, bands, 1);
    }
}
