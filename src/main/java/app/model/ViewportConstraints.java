/*
 * Width and height start at Integer.MAX_VALUE, so any size fits until they are set; landscape
 * starts false.
 */
package app.model;

/**
 * The viewport video tracks are chosen for: its size, and whether it may turn to landscape.
 */
public final class ViewportConstraints {
    public int width = Integer.MAX_VALUE;
    public int height = Integer.MAX_VALUE;
    public boolean landscape;
}
