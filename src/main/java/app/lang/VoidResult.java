/*
 * The private constructor keeps INSTANCE as the only value, so results compare by identity.
 */
package app.lang;

/**
 * The one value of a call that returns nothing.
 */
public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {
    }
}
