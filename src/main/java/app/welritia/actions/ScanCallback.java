/*
 * Handles a yes/no result in one of three ways, chosen by kind. Kind 0 on yes scans the device's
 * MediaStore music into a playlist with id PHONE; on no it stores PERM_AUDIO as false. Kind 1
 * applies the result to a settings page and its enableLogging preference. Any other kind calls f
 * on the stored block, on yes only. target must have the type its kind casts to, or a
 * ClassCastException is thrown.
 */
package app.welritia.actions;

import app.layout.PrefsStore;
import app.settings.SettingsPage;
import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.nav.BooleanCallback;
import app.util.JsonUtils;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.WeakHashMap;

import sylario.lkmp.Main;

import t0.a_2;
import kotlin.jvm.internal.Intrinsics;

// kind selects the handler; target is the object the handler works on.
public final class ScanCallback implements BooleanCallback {

    public final int kind;
    public final Object target;

    public ScanCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(boolean granted) {
        switch (this.kind) {
            case 0:
                Main main = (Main) this.target;
                int defaultFlag = Main.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(main, "this$0");
                if (granted) {
                    try {
                        // Only rows flagged as music are read, sorted by title. A null cursor
                        // skips the loop and leaves the playlist alone.
                        Cursor cursor = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (String[]) null, "is_music != 0", (String[]) null, "title ASC");
                        new ArrayList();
                        new ArrayList();
                        new ArrayList();
                        new WeakHashMap();
                        ArrayList audios = new ArrayList();
                        ArrayList positions = new ArrayList();
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                String path = JsonUtils.getStringColumn(cursor, "_data");
                                String title = JsonUtils.getStringColumn(cursor, "title");
                                String artist = JsonUtils.getStringColumn(cursor, "artist");
                                String albumId = JsonUtils.getStringColumn(cursor, "album_id");
                                int duration = JsonUtils.getIntColumn(cursor, "duration");
                                // album_id is parsed as a long. A value that is not a number
                                // throws, and the catch below then ends the whole scan without
                                // updating the playlist.
                                Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Long.parseLong(albumId));
                                Intrinsics.checkNotNullExpressionValue(albumArtUri, "withAppendedId(...)");
                                // Duration is in milliseconds and integer division drops the
                                // remainder. 30500 gives 30, which fails the test below, while
                                // 31000 gives 31 and is kept.
                                int seconds = duration / 1000;
                                // Only tracks longer than 30 seconds are taken.
                                if (seconds > 30) {
                                    // The test amounts to a length below 2, so an empty or
                                    // one-letter artist such as "A" becomes the placeholder; the
                                    // title follows the same rule.
                                    if (artist.length() <= 0 || artist.length() < 2) {
                                        artist = "Неизв";
                                    }
                                    if (title.length() <= 0 || title.length() < 2) {
                                        title = "Неизв";
                                    }
                                    Audio audio = new Audio(artist, title, artist + title, path, true);
                                    audio.duration = seconds;
                                    audio.updateDerivedFields();
                                    audios.add(audio);
                                    audios.size();
                                    positions.add(Integer.valueOf(audios.size()));
                                }
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The PHONE playlist is rebuilt only when at least one track qualified;
                        // with none, its earlier contents stay.
                        if (audios.size() > 0) {
                            // After createPlaylist, the playlist is looked up by id: its
                            // generation counter is set to 2, its type is marked offline, and its
                            // tracks are replaced by the new list.
                            main.getRootPlaylist().createPlaylist("PHONE", "Телефон", "phone");
                            main.getRootPlaylist().getPlaylist("PHONE").setGenerationCounter(2);
                            Playlist playlist = main.getRootPlaylist().getPlaylist("PHONE");
                            playlist.albumType = "offline";
                            main.getRootPlaylist().getPlaylist("PHONE").audios.clear();
                            main.getRootPlaylist().getPlaylist("PHONE").audios.addAll(audios);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    main.getStorage().setPrefBoolean("PERM_AUDIO", false);
                }
                return;
            case 1:
                SettingsPage settingsPage = (SettingsPage) this.target;
                Intrinsics.checkNotNullParameter(settingsPage, "this$0");
                PrefsStore preferenceManager = settingsPage.settings;
                // Both page flags and the preference take the result's value. True marks the page
                // changed and due for recreation and turns logging on; false clears all three.
                if (granted) {
                    settingsPage.changed = true;
                    settingsPage.recreateNeeded = true;
                    preferenceManager.setPrefBoolean("enableLogging", true);
                    return;
                }
                settingsPage.changed = false;
                settingsPage.recreateNeeded = false;
                preferenceManager.setPrefBoolean("enableLogging", false);
                return;
            default:
                a_2 runBlock = (a_2) this.target;
                Intrinsics.checkNotNullParameter(runBlock, "$runBlock");
                // On a no, the block is not run.
                if (granted) {
                    runBlock.f();
                    return;
                }
                return;
        }
    }
}
