/*
 * Saves a loading delay typed into a text field, on every text change. Mode 0 writes
 * "loading_main_friends"; any other mode writes "loading_main_self". Null or empty text writes
 * nothing.
 */
package app.settings;

import android.text.Editable;
import android.text.TextWatcher;

public final class CountTextWatcher implements TextWatcher {
    public final SettingsPage owner;
    public final int mode;

    public CountTextWatcher(SettingsPage settingsPage, int mode) {
        this.mode = mode;
        this.owner = settingsPage;
    }

    /**
     * Does nothing; only onTextChanged saves anything.
     */
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
        int i = this.mode;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                if (s != null && s.toString().length() > 0) {
                    // 2000 is kept when parsing fails, so text such as "abc" or "99999999999"
                    // stores "2000".
                    int value = 2000;
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (Exception ignored) {}
                    // A parsed value of zero or below, such as "0" or "-5", is not stored.
                    if (value > 0) {
                        this.owner.settings.setDefaultPrefString("loading_main_friends", String.valueOf(value));
                        return;
                    }
                    return;
                }
                return;
            default:
                if (s != null && s.toString().length() > 0) {
                    int value = 2000;
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (Exception ignored) {}
                    if (value > 0) {
                        this.owner.settings.setDefaultPrefString("loading_main_self", String.valueOf(value));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Does nothing; only onTextChanged saves anything.
     */
    public final void afterTextChanged(Editable s) {
        int i = this.mode;
    }
}
