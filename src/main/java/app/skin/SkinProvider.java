/*
 * Exposes a SkinManager and an ImageLoader to its callers.
 */
package app.skin;

import app.image.ImageLoader;

public interface SkinProvider {

    SkinManager getSkin();

    ImageLoader getSkinMetrics();
}
