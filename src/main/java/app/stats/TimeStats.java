/*
 * Mutable record of five long timing values; equality, hash code and text form all use those five
 * fields.
 */
package app.stats;

public final class TimeStats {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeStats)) {
            return false;
        }
        TimeStats other = (TimeStats) obj;
        // Because the fields are public and mutable, changing one after the record is put in a
        // hashed collection changes its hash and equality.
        return startAppTime == other.startAppTime
                && createActivity == other.createActivity
                && initSkin == other.initSkin
                && inflateMain == other.inflateMain
                && setContentView == other.setContentView;
    }

    @Override
    public final int hashCode() {
        long start = startAppTime;
        // Each long is folded to an int as (v >>> 32) ^ v, matching Long.hashCode. The results are
        // then combined with multiplier 31 in field order.
        int result = (int) ((start >>> 32) ^ start) * 31 + (int) ((createActivity >>> 32) ^ createActivity);
        return ((((result) * 31 + (int) ((initSkin >>> 32) ^ initSkin)) * 31
                + (int) ((inflateMain >>> 32) ^ inflateMain)) * 31
                + (int) ((setContentView >>> 32) ^ setContentView));
    }

    @Override
    public final String toString() {
        return "TimeStats(startAppTime=" + startAppTime
                + ", createActivity=" + createActivity
                + ", initSkin=" + initSkin
                + ", inflateMain=" + inflateMain
                + ", setContentView=" + setContentView + ')';
    }

    public long startAppTime;

    public long createActivity;

    public long initSkin;

    public long inflateMain;

    public long setContentView;
}
