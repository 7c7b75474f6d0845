/*
 * Stores its three parts as untyped fields; nothing checks them, so any of them may be null.
 */
package anim;

/**
 * The client that HttpDefaults keeps; made from three optional parts.
 */
public final class Animator2 {
    public final Object first;
    public final Object second;
    public final Object third;

    public Animator2(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
