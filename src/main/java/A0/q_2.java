/*
 * Keeps the given header array itself, uncopied, so later changes to it show here.
 */
package A0;

/** Request headers: names and values alternate in g. */
public final class q_2 {
    public final String[] g;

    public q_2(String[] namesAndValues) {
        this.g = namesAndValues;
    }
}
