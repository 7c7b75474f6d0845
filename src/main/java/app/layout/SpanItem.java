/*
 * Holds a single mutable position, which is 0 until set.
 */
package app.layout;

/**
 * An item that spans the full width, at its adapter position.
 */
public final class SpanItem {
    public int position;
}
