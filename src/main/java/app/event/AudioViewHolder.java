/*
 * Holds the context used to open log files, plus a process-wide flag made volatile so a change on
 * one thread is seen by others.
 */
package app.event;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Log collector (LogTask): where the captured logcat goes, and whether a capture runs now.
 */
public final class AudioViewHolder {
    /** True while a LogTask copies logcat, so that a second one is not started. */
    public static volatile boolean logging;

    public final Context context;

    public AudioViewHolder(Context context) {
        this.context = context;
    }

    /** A new file of that name in the app's external files folder (or its files folder), or null. */
    public OutputStream openLogStream(String name) {
        // External storage can be unavailable, in which case getExternalFilesDir returns null and
        // the internal files folder is used.
        File dir = context.getExternalFilesDir(null);
        try {
            return new FileOutputStream(new File(dir != null ? dir : context.getFilesDir(), name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
