/*
 * A stateless singleton: the private constructor leaves INSTANCE as the only object.
 */
package util;

/** The library copy's default clock, which the bandwidth meter keeps until another is set. */
public final class DefaultValue {
    public static final DefaultValue INSTANCE = new DefaultValue();

    private DefaultValue() {}
}
