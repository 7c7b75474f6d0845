/*
 * Runs one of four actions as a Runnable, picked by kind when run is called. The three Object
 * fields hold the objects that action works on and index holds its one number. Each branch casts
 * the fields to the types it needs, so a task built with the wrong objects for its kind fails with
 * ClassCastException only when run, and a null among them fails the Kotlin null check. Building
 * the task only stores the values.
 */
package app.audio.model;

import android.os.Handler;

import java.util.ArrayList;

import app.auth.AuthCallback;
import app.auth.AuthController;
import app.auth.AuthResult;
import app.auth.ErrorRunnable;
import app.auth.ResultRunnable;
import app.catalog.Section;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import store.PlaylistStore;
import sylario.lkmp.windows.DownloadCacheManager;
import app.ui2.ConfigurablePage;
import app.ui2.PlaylistActionsListener;
import app.ui2.ValueAction;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object first;
    public final int index;
    public final Object second;
    public final Object third;

    public CallbackTask(Object first, int index, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.index = index;
        this.second = second;
        this.third = third;
    }

    /**
     * Always builds a kind 0 task, the playlist refresh, placing the flag, store and playlist in
     * first, second and third.
     */
    public CallbackTask(Ref.BooleanRef eventToCache, PlaylistStore store, Playlist list, int index) {
        this.kind = 0;
        this.first = eventToCache;
        this.second = store;
        this.third = list;
        this.index = index;
    }

    @Override
    public final void run() {
        int index = this.index;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            // Kind 0 asks the store's listener to redraw list at index. When the flag is set it
            // first redraws the store's "CACHE" playlist at position 0. With no listener, both
            // steps are skipped.
            case 0:
                {
                    Ref.BooleanRef eventToCache = (Ref.BooleanRef) first;
                    Intrinsics.checkNotNullParameter(eventToCache, "$eventToCache");
                    PlaylistStore store = (PlaylistStore) second;
                    Intrinsics.checkNotNullParameter(store, "this$0");
                    Playlist list = (Playlist) third;
                    Intrinsics.checkNotNullParameter(list, "$list");
                    if (eventToCache.element) {
                        PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                        if (listener != null) {
                            listener.refreshPlaylist(store.findPlaylist("CACHE"), 0);
                        }
                    }
                    PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                    if (listener != null) {
                        listener.refreshPlaylist(list, index);
                    }
                    return;
                }
            case 1:
                {
                    AuthController controller = (AuthController) first;
                    Intrinsics.checkNotNullParameter(controller, "this$0");
                    Handler ui = (Handler) second;
                    Intrinsics.checkNotNullParameter(ui, "$ui");
                    AuthCallback callback = (AuthCallback) third;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    try {
                        // Calls sendOtpCode on the thread running this task, then posts the
                        // result, or any Exception it throws, to the Handler so the callback runs
                        // on the Handler's thread; both runnables get the same code 2.
                        AuthResult result = controller.sendOtpCode(index);
                        ui.post(new ResultRunnable(callback, result, 2));
                    } catch (Exception e) {
                        ui.post(new ErrorRunnable(callback, e, 2));
                    }
                    return;
                }
            case 2:
                {
                    Audio audio = (Audio) first;
                    Intrinsics.checkNotNullParameter(audio, "$audio");
                    DownloadCacheManager manager = (DownloadCacheManager) second;
                    Intrinsics.checkNotNullParameter(manager, "this$0");
                    // The progress is stored on the audio before anyone is notified, so callbacks
                    // that read downloadProgress see the new value; the index and the action in
                    // third then go to invokeAll under the name onProgressLoad.
                    audio.downloadProgress = index;
                    Object[] args = {index, (ValueAction) third};
                    manager.callbacks.invokeAll("onProgressLoad", args);
                    return;
                }
            default:
                {
                    ConfigurablePage page = (ConfigurablePage) first;
                    Intrinsics.checkNotNullParameter(page, "this$0");
                    ArrayList blocks = (ArrayList) second;
                    Intrinsics.checkNotNullParameter(blocks, "$blocks");
                    Section section = (Section) third;
                    Intrinsics.checkNotNullParameter(section, "$section");
                    // Any kind other than 0, 1 and 2 lands here; the page gets index + 1, so a
                    // task built with index 2 renders with 3.
                    page.renderSection(index + 1, blocks, section);
                    return;
                }
        }
    }
}
