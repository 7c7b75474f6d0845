/*
 * Keeps an in-memory copy of player and loading settings that are read from PrefsStore. load
 * overwrites every field from the store, and commit just runs load again. reset puts back the
 * field defaults without writing anything to the store.
 */
package app.settings;

import app.layout.PrefsStore;

public final class Track {
    public final PrefsStore loadSettings;
    public boolean imageRadius = true;
    public boolean blurPlayer = true;
    public boolean border = true;
    public boolean swipeAudio = true;
    public boolean decreaseVolume = true;
    public String miniAudioGraphic = "photo_135";
    public String albumGraphic = "photo_600";
    public int friendsLoadingDelay = 2000;
    public int selfLoadingDelay = 2000;

    public Track(PrefsStore loadSettings) {
        this.loadSettings = loadSettings;
    }

    public final void load() {
        // The delays are stored as strings. CountTextWatcher only writes positive decimal integers
        // under these keys. Any other stored text makes parseInt throw NumberFormatException, and
        // then none of the later fields are loaded.
        friendsLoadingDelay = Integer.parseInt(this.loadSettings.getDefaultPrefString("loading_main_friends", "2000"));
        selfLoadingDelay = Integer.parseInt(this.loadSettings.getDefaultPrefString("loading_main_self", "2000"));
        swipeAudio = this.loadSettings.getPrefBoolean("swipe_audio", true);
        border = this.loadSettings.getPrefBoolean("border", true);
        imageRadius = this.loadSettings.getPrefBoolean("image_radius", true);
        blurPlayer = this.loadSettings.getPrefBoolean("blur_player", true);
        miniAudioGraphic = this.loadSettings.getDefaultPrefString("graphics_mini_audio", "photo_135");
        // The result of this lookup is not stored.
        this.loadSettings.getDefaultPrefString("graphics_mini_audio", "photo_300");
        albumGraphic = this.loadSettings.getDefaultPrefString("graphics_album", "photo_600");
        // If the key is missing, this falls back to false, while the field initializer and reset
        // use true.
        decreaseVolume = this.loadSettings.getPrefBoolean("decreaseVolume", false);
    }

    /** Takes in the values the settings page saved. */
    public final void commit() {
        load();
    }

    /** Puts the built-in defaults back in place of the loaded values. */
    public final void reset() {
        // Only the fields change here; the stored preferences stay as they are until they are
        // written elsewhere.
        imageRadius = blurPlayer = border = swipeAudio = decreaseVolume = true;
        miniAudioGraphic = "photo_135";
        albumGraphic = "photo_600";
        friendsLoadingDelay = selfLoadingDelay = 2000;
    }

    // Names the callers read these settings under.
    public boolean getSwipeEnabled() { return swipeAudio; }
    public String getPhotoKey() { return miniAudioGraphic; }
    public String getPhotoKeyLarge() { return albumGraphic; }
    public String getSortA() { return miniAudioGraphic; }
    public String getSortB() { return albumGraphic; }
    /**
     * The "user" value is the self delay and the "group" value is the friends delay.
     */
    public int getUserMainSetting() { return selfLoadingDelay; }
    public int getGroupMainSetting() { return friendsLoadingDelay; }
}
