/*
 * Immutable value for one manual page. The three strings are fixed at construction and read by
 * PageFadeListener when the page is shown.
 */
package app.animation;

/**
 * One page of the Disclaimer's short manual: a picture from the skin (svg path) with its title and
 * text.
 */
public final class ManualPage {
    public final String svgPath;
    public final String title;
    public final String text;

    public ManualPage(String svgPath, String title, String text) {
        this.svgPath = svgPath;
        this.title = title;
        this.text = text;
    }
}
