package app.base;

/**
 * What a SlideMenuItem runs when it is tapped.
 */
public interface Action {
    void perform();
}
