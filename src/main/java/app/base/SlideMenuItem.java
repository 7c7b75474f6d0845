/*
 * Data for one SlidePanel menu row: the label, text colour, height and an Action reference that
 * starts null.
 */
package app.base;

public final class SlideMenuItem {
    public final String label;

    public int textColor;

    public int height;

    public Action stats;

    public SlideMenuItem(String label) {
        super();
        this.label = label;
        // This default equals SlidePanel's default textColor, and showItems treats it as "use the
        // panel's current textColor".
        this.textColor = -15188012;
        // Height is in dp; showItems converts it to pixels as densityDpi / 160 * height.
        this.height = 46;
        this.stats = null;
        return;
    }
}
