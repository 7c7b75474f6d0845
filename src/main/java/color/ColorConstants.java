package color;

import app.lang.TypeHelper;

/**
 * Holds only a default constant and a class-load step that calls KeyUtils.keyOf for 0 to 3.
 */
public abstract class ColorConstants {
    public static final int DEFAULT_VALUE = 0x0;

    static {
        // Return values are not used here.
        TypeHelper.indexKey(0);
        TypeHelper.indexKey(1);
        TypeHelper.indexKey(2);
        TypeHelper.indexKey(3);
    }
}
