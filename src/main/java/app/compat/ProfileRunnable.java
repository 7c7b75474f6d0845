/*
 * When run, starts a new thread that calls ProfileInstaller.writeProfile with the stored context,
 * so the caller's thread does not wait for the profile write.
 */
package app.compat;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Writes the app's install profile on a background thread.
 */
public final class ProfileRunnable implements Runnable {
    public final int kind;
    public final Context context;

    public ProfileRunnable(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        new Thread(() -> ProfileInstaller.writeProfile(context)).start();
    }
}
