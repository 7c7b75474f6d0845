/*
 * kind is fixed at construction, while data starts null and can be replaced directly or through
 * setData.
 */
package app.kotlin;

/** A value that a lambda and its creator share and both may replace (a Kotlin object Ref). */
public final class PatternHolder {

    public final int kind;
    public Object data;

    public PatternHolder(int kind) {
        this.kind = kind;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
