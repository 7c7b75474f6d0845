package app.skin;

import app.nav.BooleanCallback;

/** A yes/no result (BooleanCallback) under the name MenuItemListener implements. */
public interface ActionCallback extends BooleanCallback {
}
