/*
 * A single public field, false until set, that is read and written directly.
 */
package app.kotlin;

/** A boolean that a lambda and its creator share (a Kotlin boolean Ref). */
public final class BooleanHolder {

    public boolean value;
}
