/*
 * Both counts are final and set once; the constructor takes them as given.
 */
package app.layout;

/**
 * How many items there are and how many of them are available.
 */
public final class TrackCounts {
    public final int total;
    public final int available;

    public TrackCounts(int total, int available) {
        this.total = total;
        this.available = available;
    }
}
