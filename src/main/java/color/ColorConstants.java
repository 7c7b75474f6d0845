package color;

import util.KeyUtils;

/**
 * Holds only a default constant and a class-load step that calls KeyUtils.keyOf for 0 to 3.
 */
public abstract class ColorConstants {
    public static final int DEFAULT_VALUE = 0x0;

    static {
        // Return values are not used here.
        KeyUtils.keyOf(0);
        KeyUtils.keyOf(1);
        KeyUtils.keyOf(2);
        KeyUtils.keyOf(3);
    }
}
