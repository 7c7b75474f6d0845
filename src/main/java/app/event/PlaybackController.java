/*
 * Wraps a header array in which each even index holds a name and the next odd index holds its
 * value.
 */
package app.event;

/** The headers that HeadersBuilder.build() makes: names and values in alternate slots. */
public final class PlaybackController {

    public final String[] namesAndValues;

    public PlaybackController(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }
}
