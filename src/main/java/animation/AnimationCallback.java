/*
 * Runs one of twenty-nine unrelated deferred actions, chosen by kind, using the two objects stored
 * at construction as that action's arguments. The branches cover media player bookkeeping (batched
 * playback-info updates, external message delivery, seek-map handling, audio track release, task
 * scheduling) and app work (profile and volume UI, a database load, a file download, a foreground
 * service start, artist grouping, adapter refreshes). Nothing is shared between branches except
 * what the argument objects themselves hold. Because run takes no parameters, the same instance
 * can be handed to a Handler, an Executor or a Thread and will repeat the same action each time it
 * runs.
 */
package animation;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.activity.UpdateActivity;
import sylario.lkmp.skinner.BlurLayout;
import sylario.lkmp.skinner.c.MSlider;
import sylario.lkmp.windows.DownloadCacheManager;

import app.lang.Checks;
import app.lang.IntSupplier;
import app.lang.Releasable;
import app.lang.TypeHelper;
import app.callback.IntCallback;
import app.service.ExecutorHolder;
import app.layout.PrefsStore;
import app.player.bridge.ArtistSelectCallback;
import app.player.bridge.ServiceHost;
import app.animation.PlayerImpl;
import androidx.media3.common.Timeline;
import app.player.bridge.ServiceState;
import app.event.CoverHolder;
import app.event.LyricsHost;
import app.playback.MediaServiceBase;
import app.playback.PlaylistEvents;
import app.tasks.PlaybackState;
import androidx.media3.extractor.SeekMap;
import app.media.MediaItemSource;
import app.lyrics.LyricsTask;
import app.api.ApiResponse;
import app.api.ResponseListener;
import app.nav.LoadingIndicator;
import app.nav.UserInfo;
import app.compat.HandlerFactory;
import app.compat.ProfileRunnable;
import app.ui2.ArtistItem;
import app.ui2.BlurBitmapCallback;
import app.ui2.DialogViewHolder;
import app.ui2.PlaylistEditPage;
import app.ui2.SearchFragment;
import app.ui2.SlideListHolder;
import app.ui2.StoryPanel;
import app.skin.ActionBinder;
import app.skin.SkinManager;
import app.auth.AuthController;
import app.image.ImageLoader;
import app.artist.ListListener;
import app.artist.LoadCallback;
import app.catalog.FirstCatalogSource;
import app.catalog.KeyedCatalogSource;
import app.analytics.EventTracker;
import app.audio.model.Audio;
import app.audio.model.InfoBox;
import app.audio.model.Playlist;
import app.audio.model.SearchResult;
import app.dialog.ConfirmAction;
import app.playlist.ItemAdapter;
import app.playlist.MultiTypeAdapter;
import app.playlist.RemoveMoveAdapter;
import app.artist.ArtistSortComparator;
import kotlin.jvm.internal.Intrinsics;
import app.kotlin.PatternHolder;
import app.base.SlidePanel;
import app.util.JsonUtils;
import volume.MediaRouteVolumeMonitor;

/**
 * The pairing of kind with the runtime types of first and second is checked only by the casts
 * inside run, so a wrong pairing fails with ClassCastException when the callback runs, not when it
 * is built.
 */
public final class AnimationCallback implements Runnable {
    /**
     * Values 0 to 27 select a branch in run; any other value falls through to the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public AnimationCallback(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                PlayerImpl playerState = (PlayerImpl) first;
                PositionUpdate positionUpdate = (PositionUpdate) second;
                // The new outstanding count is written back before the early return, so a batch
                // that arrives in several pieces keeps accumulating on playerState.
                int remaining = playerState.pendingUpdates -= positionUpdate.delta;
                // Position and volume from an incomplete batch are still recorded, so the piece
                // that finally reaches zero applies the latest values seen.
                if (positionUpdate.hasPosition) {
                    playerState.pendingPositionMs = positionUpdate.position;
                    playerState.hasPendingPosition = true;
                }
                if (positionUpdate.hasVolume) {
                    playerState.pendingVolume = positionUpdate.volume;
                }
                // Only the update that brings the count to zero applies state; e.g. with 3 pending
                // and updates of delta 2 then 1, the first stops at 1 and the second proceeds at
                // 0.
                if (remaining != 0) {
                    return;
                }
                Timeline timeline = positionUpdate.info.timeline;
                // A switch from a non-empty timeline to an empty one drops the pending seek
                // target, resetting the window index to -1 and the position to 0.
                if (!playerState.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                    playerState.pendingWindowIndex = -1;
                    playerState.pendingPositionUs = 0L;
                }
                // Each period of the ArrayTimeline is assigned to the holder at the same index;
                // the argument check throws if the holder count differs, so the holders must be
                // kept the same length as the timeline's period list.
                if (!timeline.isEmpty()) {
                    List asList = Arrays.asList(((ArrayTimeline) timeline).periods);
                    Checks.checkArgument(asList.size() == playerState.periodHolders.size());
                    for (int i = 0; i < asList.size(); i++) {
                        ((PeriodHolder) playerState.periodHolders.get(i)).timeline = (Timeline) asList.get(i);
                    }
                }
                long j;
                boolean z = true;
                // z is true only when a pending position exists and the reported period id or
                // position differs from the current start position; it is passed to applyUpdate as
                // the discontinuity flag.
                if (playerState.hasPendingPosition) {
                    if (positionUpdate.info.mediaPeriodId.equals(playerState.playbackInfo.mediaPeriodId) && positionUpdate.info.positionUs == playerState.playbackInfo.startPositionUs) {
                        z = false;
                    }
                    if (!z) {
                        // With no discontinuity, j is set to -9223372036854775807L, which is
                        // Long.MIN_VALUE + 1.
                        j = -9223372036854775807L;
                    } else if (timeline.isEmpty() || positionUpdate.info.mediaPeriodId.isAd()) {
                        j = positionUpdate.info.positionUs;
                    } else {
                        timeline.getPeriodByUid(positionUpdate.info.mediaPeriodId.periodUid, playerState.window);
                        j = positionUpdate.info.positionUs + playerState.window.getPositionInWindowUs();
                    }
                } else {
                    j = -9223372036854775807L;
                    z = false;
                }
                // Cleared before applyUpdate so the next batch starts with no pending position.
                playerState.hasPendingPosition = false;
                playerState.applyUpdate(positionUpdate.info, 1, playerState.pendingVolume, false, z, playerState.pendingPositionMs, j, -1);
                return;
            case 1:
                PlayerMessage playerMessage = (PlayerMessage) second;
                ((ExternalSender) first).getClass();
                try {
                    // acquires and releases the message's monitor before delivery
                    synchronized (playerMessage) {
                    }
                    try {
                        // release(true) in the finally runs whether or not handleMessage throws,
                        // and a PlayerException is logged and rethrown unchecked only after that
                        // release.
                        playerMessage.target.handleMessage(playerMessage.type, playerMessage.payload);
                    } finally {
                        playerMessage.release(true);
                    }
                    return;
                } catch (PlayerException e) {
                    Checks.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            case 2:
                PrefsStore prefsStore = (PrefsStore) first;
                // getClass is called only for its NullPointerException on a null store.
                prefsStore.getClass();
                int sdkVersion = TypeHelper.sdkInt;
                ServiceHost serviceHost = ((AudioMenuHandler) prefsStore.secondary).hostRef.serviceHost;
                // The event is stamped with the host's reading event time and sent with id 1012,
                // carrying second as a String inside a ValueAction.
                ServiceState readingEventTime = serviceHost.getReadingEventTime();
                serviceHost.sendEvent(readingEventTime, 1012, new ValueAction(readingEventTime, (String) second, 14));
                return;
            case 3:
                AudioTrack audioTrack = (AudioTrack) first;
                Releasable releasable = (Releasable) second;
                // The finally block runs on success or failure, so the Releasable is released and
                // the shared pending count updated even if flush or release throws.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    releasable.release();
                    // The count changes under ExecutorHolder.releaseLock; e.g. with two tracks
                    // releasing, the first leaves 1 and only the second, reaching 0, shuts down
                    // the release executor and nulls the field.
                    synchronized (ExecutorHolder.releaseLock) {
                        int i2 = ExecutorHolder.pendingReleaseCount - 1;
                        ExecutorHolder.pendingReleaseCount = i2;
                        if (i2 == 0) {
                            ExecutorHolder.releaseExecutor.shutdown();
                            ExecutorHolder.releaseExecutor = null;
                        }
                    }
                }
            case 4:
                ScheduledTask scheduledTask = (ScheduledTask) first;
                TaskQueue taskQueue = scheduledTask.queue;
                // A task is dropped without scheduling when its queue has no active count or the
                // task was cancelled; otherwise it gets a handle built on the queue's looper with
                // its delay and joins pendingTasks.
                if (taskQueue.activeCount != 0 && !scheduledTask.cancelled) {
                    Looper looper = taskQueue.looper;
                    // getClass throws NullPointerException if the queue has no looper, before any
                    // handle is created.
                    looper.getClass();
                    scheduledTask.handle = taskQueue.createHandle(looper, scheduledTask.delay, (TaskCallback) second, false);
                    taskQueue.pendingTasks.add(scheduledTask);
                    return;
                }
                return;
            case 5:
                Main main2 = (Main) first;
                Intrinsics.checkNotNullParameter(main2, "this$0");
                UserInfo userInfo = (UserInfo) second;
                Intrinsics.checkNotNullParameter(userInfo, "$u");
                // Opaque black ARGB drawable, passed to the image loader together with the photo
                // URL and the user id as a string.
                ColorDrawable colorDrawable = new ColorDrawable(-16777216);
                ImageView imageView = (ImageView) main2.findViewById(R.id.main_user_img_logo);
                TextView textView = (TextView) main2.findViewById(R.id.tv_info_user_first_name);
                TextView textView2 = (TextView) main2.findViewById(R.id.tv_info_user_last_name);
                // The preference defaults to true, so profile details are shown unless the stored
                // value is false.
                if (main2.getStorage().getPrefBoolean("is_show_profile_info", true)) {
                    ImageLoader imageLoader = ((Main) main2).albumCoverCache;
                    Intrinsics.checkNotNull(imageLoader);
                    String str = userInfo.photo;
                    String valueOf = String.valueOf(userInfo.userId);
                    Intrinsics.checkNotNull(imageView);
                    imageLoader.displayImageUrl(colorDrawable, imageView, str, valueOf);
                    textView.setText(userInfo.firstName);
                    textView2.setText(userInfo.lastName);
                    return;
                }
                // When hidden, the names become fixed asterisk strings and the avatar is painted
                // with the skin's main_background color, so the image loader is never called.
                textView.setText("*******");
                textView2.setText("************");
                int color2 = main2.getSkin2().getColor("main_background");
                imageView.setImageDrawable(new ColorDrawable(color2));
                return;
            case 6:
                Main main3 = (Main) first;
                Intrinsics.checkNotNullParameter(main3, "this$0");
                Playlist playlist = (Playlist) second;
                Intrinsics.checkNotNullParameter(playlist, "$item");
                SQLiteOpenHelper databaseHelper = ((Main) main3).dbHelper;
                Intrinsics.checkNotNull(databaseHelper);
                HashMap hashList = (HashMap) main3.getAuthModule().getHashList();
                ArrayList arrayList = playlist.audios;
                Intrinsics.checkNotNullParameter(hashList, "cacheHashList");
                Intrinsics.checkNotNullParameter(arrayList, "list");
                try {
                    // Rows with loc=0 are read highest sort value first; each Audio is appended to
                    // the playlist's list and its cacheKey mapped to its audioId, so a repeated
                    // cacheKey keeps the last row's audioId.
                    Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery("SELECT * FROM audios WHERE loc=0 ORDER BY sort DESC;", null);
                    if (rawQuery.moveToFirst()) {
                        do {
                            Audio audio = new Audio(rawQuery, false);
                            hashList.put(audio.cacheKey, audio.audioId);
                            arrayList.add(audio);
                        } while (rawQuery.moveToNext());
                        return;
                    }
                    return;
                } catch (SQLException unused) {
                    return;
                }
            case 7: {
                Main main4 = (Main) second;
                Intrinsics.checkNotNullParameter(main4, "this$0");
                MediaServiceBase mediaServiceBase = ((Main) main4).mediaService;
                // With no media service the value stays null and checkNotNull throws; without a
                // media-button audio manager the fraction stays 1.0, giving a full slider of 100.
                boolean z2 = mediaServiceBase != null;
                float f = 1.0f;
                Float valueOf;
                if (z2) {
                    AudioManager audioManager = null;
                    if (mediaServiceBase.mediaButtonAudioManager != null) {
                        AudioManager audioManager2 = mediaServiceBase.audioManager;
                        if (audioManager2 != null) {
                            audioManager = audioManager2;
                        } else {
                            // Each read of audioManager throws Kotlin's uninitialized-property
                            // exception if the field was never set.
                            Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        }
                        int streamVolume = audioManager.getStreamVolume(3);
                        AudioManager audioManager3 = mediaServiceBase.audioManager;
                        if (audioManager3 != null) {
                            audioManager = audioManager3;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        }
                        // maxVolume is stored on the service before dividing; e.g. volume 7 of 15
                        // gives 0.4667, which the int cast turns into slider value 46.
                        mediaServiceBase.maxVolume = audioManager.getStreamMaxVolume(3);
                        f = (float) streamVolume / mediaServiceBase.maxVolume;
                    }
                    valueOf = Float.valueOf(f);
                } else {
                    valueOf = null;
                }
                Intrinsics.checkNotNull(valueOf);
                int i3 = (int) (valueOf.floatValue() * 100.0f);
                int i4 = MSlider.DEFAULT_VALUE;
                MSlider mSlider = (MSlider) first;
                mSlider.setProgressInternal(i3, false);
                ((Main) main4).mediaRouteMonitor = new MediaRouteVolumeMonitor(main4, new VolumeChangeHandler(mSlider));
                return;
            }
            case 8:
                String str2 = (String) first;
                Intrinsics.checkNotNullParameter(str2, "$urlx");
                final UpdateActivity updateActivity = (UpdateActivity) second;
                Intrinsics.checkNotNullParameter(updateActivity, "this$0");
                try {
                    // Streams the URL into apk_install.apk in the activity's cache directory;
                    // progress and completion are posted to the main looper instead of being
                    // applied directly.
                    URLConnection openConnection = new URL(str2).openConnection();
                    byte[] bArr = new byte[32768];
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(openConnection.getInputStream());
                    long contentLength = openConnection.getContentLength();
                    System.out.println("length : " + contentLength);
                    File file = new File(updateActivity.getCacheDir(), "apk_install.apk");
                    System.out.println(file.getAbsolutePath());
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    long j2 = 0;
                    int i5 = 0;
                    while (true) {
                        // Each read returns up to 32768 bytes, and -1 marks the end of the stream,
                        // which finishes the file.
                        int read = bufferedInputStream.read(bArr, 0, 32768);
                        if (read == -1) {
                            // The file is made readable and executable for all users, then the
                            // buffer is flushed and closed before ActionRunnable kind 5 is posted.
                            file.setExecutable(true, false);
                            file.setReadable(true, false);
                            System.out.println("close:" + file.length());
                            bufferedOutputStream.flush();
                            bufferedOutputStream.close();
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new ActionRunnable(5, updateActivity));
                            return;
                        }
                        i5++;
                        bufferedOutputStream.write(bArr, 0, read);
                        // j2 counts the bytes actually read, which can be fewer than the buffer
                        // size per read.
                        j2 += read;
                        // Progress is posted every 50 reads; e.g. after 50 full reads, 1,638,400
                        // bytes of a 6,553,600-byte content length gives 25.
                        if (i5 % 50 == 0) {
                            int round = (int) Math.round((double) j2 / contentLength * 100);
                            System.out.println(round);
                            new Handler(Looper.getMainLooper()).post(new StateUpdateTask(round, 1, updateActivity));
                        }
                    }
                } catch (Exception e2) {
                    // Any exception, from the network or the file, shows a fixed error text in
                    // statusText and, when changelogView exists, an HTML message built by
                    // JsonUtils.fromHtmlCompat.
                    TextView statusView = updateActivity.statusText;
                    Intrinsics.checkNotNull(statusView);
                    statusView.setText("Ошибка при скачивании....");
                    TextView textView3 = updateActivity.changelogView;
                    if (textView3 != null) {
                        textView3.setText(JsonUtils.fromHtmlCompat("Произошла какая-то ошибка, в любом случае вы можете всегда скачать последнюю версию на нашем сайте\n<b><a href=\"https://player.example/?utm_source=app\">https://player.example/<a/></b>"));
                    }
                    e2.printStackTrace();
                    return;
                }
            case 9:
                PlaybackState playbackState = (PlaybackState) first;
                SeekMap timelineUpdate = (SeekMap) second;
                // A non-null timelineHolder replaces the incoming map with an unseekable one whose
                // duration is -9223372036854775807L; otherwise the incoming map is kept.
                playbackState.snapshot = playbackState.timelineHolder == null ? timelineUpdate : new SeekMap.Unseekable(-9223372036854775807L);
                // positionUs takes the incoming map's duration.
                playbackState.positionUs = timelineUpdate.getDurationUs();
                // isLive is forced false while a seek is pending; otherwise it is true only when
                // the duration equals -9223372036854775807L, and it selects mode 7 over mode 1.
                playbackState.isLive = playbackState.seekPending ? false : timelineUpdate.getDurationUs() == -9223372036854775807L;
                playbackState.mode = playbackState.isLive ? 7 : 1;
                playbackState.listener.onPositionChanged(playbackState.positionUs, timelineUpdate.isSeekable(), playbackState.isLive);
                // reportState runs only while ready is still false.
                if (playbackState.ready) {
                    return;
                }
                playbackState.reportState();
                return;
            case 10:
                MediaItemSource mediaItemSource = (MediaItemSource) first;
                // prepared is false before setSource runs with the new Uri.
                mediaItemSource.prepared = false;
                mediaItemSource.setSource((Uri) second);
                return;
            case 11:
                CoverHolder coverHolder = (CoverHolder) first;
                Intrinsics.checkNotNullParameter(coverHolder, "$ev");
                PatternHolder patternHolder = (PatternHolder) second;
                Intrinsics.checkNotNullParameter(patternHolder, "$photo");
                String str3 = (String) patternHolder.data;
                Intrinsics.checkNotNullParameter(str3, "coverUrl");
                AuthController authController = (AuthController) coverHolder.controller;
                // Once the controller is loaded nothing happens; otherwise a LyricsTask on a new
                // thread loads the cover URL from patternHolder.data, given a main-looper handler
                // and a BlurBitmapCallback bound to the holder's blur layout and binder.
                if (!authController.loaded) {
                    BlurBitmapCallback blurBitmapCallback = new BlurBitmapCallback((BlurLayout) coverHolder.blurLayout, (ActionBinder) coverHolder.binder, 1);
                    LyricsHost lyricsHost = new LyricsHost((SkinManager) authController.host, (Context) coverHolder.context, str3, blurBitmapCallback);
                    Handler handler = new Handler(Looper.getMainLooper());
                    new Thread(new LyricsTask(lyricsHost, handler, 1)).start();
                    return;
                }
                return;
            case 12:
                LoadCallback loadCallback = (LoadCallback) first;
                Intrinsics.checkNotNullParameter(loadCallback, "$ev");
                ApiResponse apiResponse = (ApiResponse) second;
                Intrinsics.checkNotNullParameter(apiResponse, "$resp");
                // Only the response's code is forwarded to the load callback.
                loadCallback.onProgress(apiResponse.code);
                return;
            case 13:
                ListListener listListener = (ListListener) first;
                Intrinsics.checkNotNullParameter(listListener, "$ev");
                KeyedCatalogSource keyedCatalogSource = (KeyedCatalogSource) second;
                Intrinsics.checkNotNullParameter(keyedCatalogSource, "$audioLib");
                // Delivers the catalog source with the flag true; this branch and the next differ
                // only in the source type.
                listListener.deliver(keyedCatalogSource, true);
                return;
            case 14:
                ListListener listListener2 = (ListListener) first;
                Intrinsics.checkNotNullParameter(listListener2, "$ev");
                FirstCatalogSource firstCatalogSource = (FirstCatalogSource) second;
                Intrinsics.checkNotNullParameter(firstCatalogSource, "$audioLib");
                listListener2.deliver(firstCatalogSource, true);
                return;
            case 15:
                // The supplier is read on whatever thread runs this callback, and its value is
                // then passed to the consumer.
                int intValue3 = ((IntSupplier) first).get();
                ((IntCallback) second).accept(intValue3);
                return;
            case 16:
                EventTracker eventTracker = (EventTracker) first;
                Intrinsics.checkNotNullParameter(eventTracker, "this$0");
                ArrayList arrayList2 = (ArrayList) second;
                Intrinsics.checkNotNullParameter(arrayList2, "$arMessages");
                ViewGroup viewGroup = eventTracker.viewGroup;
                Intrinsics.checkNotNull(viewGroup);
                // viewGroup must already be set, or checkNotNull throws before the panel is built.
                new StoryPanel(viewGroup, arrayList2).show();
                return;
            case 17:
                EventTracker eventTracker2 = (EventTracker) first;
                Intrinsics.checkNotNullParameter(eventTracker2, "this$0");
                InfoBox infoBox = (InfoBox) second;
                Intrinsics.checkNotNullParameter(infoBox, "$updateF");
                ViewGroup viewGroup2 = eventTracker2.viewGroup;
                Intrinsics.checkNotNull(viewGroup2);
                // Same pattern as the story panel, but showing a dialog built from the InfoBox.
                new DialogViewHolder(viewGroup2, infoBox).show();
                return;
            case 18:
                Notification notification = (Notification) second;
                Intrinsics.checkNotNullParameter(notification, "$notification");
                // ForegroundServiceStartNotAllowedException exists only from API 31, so it is
                // caught only there, and a refused start shows a long toast instead of
                // propagating; both paths use id 101 and the service's lastNotification.
                if (Build.VERSION.SDK_INT >= 31) {
                    try {
                        ((PlaylistEvents) first).service.startForeground(101, ((PlaylistEvents) first).service.lastNotification);
                        return;
                    } catch (ForegroundServiceStartNotAllowedException e3) {
                        e3.printStackTrace();
                        Toast.makeText(((PlaylistEvents) first).service.getApplicationContext(), "ВНИМАНИЕ!! Ваш телефон блокирует создание фонового процесса!", 1).show();
                        return;
                    }
                }
                ((PlaylistEvents) first).service.startForeground(101, ((PlaylistEvents) first).service.lastNotification);
                return;
            case 19:
                ResponseListener responseListener = (ResponseListener) first;
                Intrinsics.checkNotNullParameter(responseListener, "$res");
                ApiResponse apiResponse2 = (ApiResponse) second;
                Intrinsics.checkNotNullParameter(apiResponse2, "$out");
                responseListener.onResponse(apiResponse2);
                return;
            case 20:
                ConfirmAction confirmAction = (ConfirmAction) first;
                Intrinsics.checkNotNullParameter(confirmAction, "$event");
                String str4 = (String) second;
                Intrinsics.checkNotNullParameter(str4, "$hash");
                // Confirms with null as the first argument and the hash as the second.
                confirmAction.confirm(null, str4);
                return;
            case 21:
                ((SlidePanel) first).showItems((ArrayList) second);
                return;
            case 22:
                ((SlidePanel) first).showContent((SlideContent) second);
                return;
            case 23:
                DownloadCacheManager downloadCacheManager = (DownloadCacheManager) first;
                Intrinsics.checkNotNullParameter(downloadCacheManager, "this$0");
                LoadingIndicator loadingIndicator = (LoadingIndicator) second;
                Intrinsics.checkNotNullParameter(loadingIndicator, "$loader");
                File file2 = downloadCacheManager.audioDir;
                Intrinsics.checkNotNull(file2);
                // The cached files under audioDir are deleted before the loader is cleared; a null
                // audioDir throws first and leaves the loader in its loading state.
                DownloadCacheManager.deleteCachedFiles(file2);
                loadingIndicator.setLoading(false, false);
                return;
            case 24:
                SearchFragment searchFragment = (SearchFragment) first;
                Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                SearchResult searchResult = (SearchResult) second;
                Intrinsics.checkNotNullParameter(searchResult, "$result");
                searchFragment.showResults(searchResult);
                return;
            case 25:
                SlideListHolder slideListHolder = (SlideListHolder) first;
                Intrinsics.checkNotNullParameter(slideListHolder, "this$0");
                ItemAdapter itemAdapter = (ItemAdapter) second;
                Intrinsics.checkNotNullParameter(itemAdapter, "$audioAdapter");
                // refresh runs before the artist list is rebuilt and handed to the adapter.
                slideListHolder.refresh(false, false);
                // Maps each lowercased artist name to its index in the ArtistItem list, so names
                // differing only in case share one item; e.g. "Foo" then "foo" both go to the item
                // created as "Foo".
                HashMap hashMap = new HashMap();
                PatternHolder patternHolder2 = new PatternHolder(0);
                patternHolder2.data = new ArrayList<>();
                for (Playlist playlist2 : (ArrayList<Playlist>) (ArrayList) slideListHolder.mainActivity.getPlaylistStore().playlists) {
                    // Offline playlists and unavailable ones contribute no audios.
                    if (!Intrinsics.areEqual(playlist2.albumType, "offline") && playlist2.available) {
                        for (Audio audio2 : (ArrayList<Audio>) playlist2.audios) {
                            String lowerCase = audio2.artist.toLowerCase();
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                            Integer num = (Integer) hashMap.get(lowerCase);
                            if (num != null) {
                                Object obj = ((ArrayList) patternHolder2.data).get(num);
                                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                                ArtistItem artistItem = (ArtistItem) obj;
                                artistItem.albums.add(audio2);
                                // An existing item takes the first non-empty album cover it meets,
                                // with that audio's cacheKey as coverKey.
                                if (artistItem.coverUrl.length() == 0) {
                                    String albumCover = audio2.getAlbumCover();
                                    if (albumCover.length() > 0) {
                                        artistItem.coverUrl = albumCover;
                                        String str5 = audio2.cacheKey;
                                        Intrinsics.checkNotNullParameter(str5, "<set-?>");
                                        artistItem.coverKey = str5;
                                    }
                                }
                            } else {
                                ArtistItem artistItem2 = new ArtistItem(audio2.artist);
                                artistItem2.albums.add(audio2);
                                String albumCover2 = audio2.getAlbumCover();
                                if (albumCover2.length() > 0) {
                                    artistItem2.coverUrl = albumCover2;
                                    String str6 = audio2.cacheKey;
                                    Intrinsics.checkNotNullParameter(str6, "<set-?>");
                                    artistItem2.coverKey = str6;
                                }
                                ((ArrayList) patternHolder2.data).add(artistItem2);
                                hashMap.put(lowerCase, Integer.valueOf(((ArrayList) patternHolder2.data).size() - 1));
                            }
                        }
                    }
                }
                // Sorting comes after grouping because the indexes stored in hashMap are valid
                // only for the unsorted order.
                Collections.sort((List) patternHolder2.data, new ArtistSortComparator(10));
                ArrayList arrayList3 = (ArrayList) patternHolder2.data;
                Intrinsics.checkNotNullParameter(arrayList3, "artists");
                itemAdapter.setItems(arrayList3);
                itemAdapter.notifyChanged();
                // The click listener gets the same holder whose list was just sorted and given to
                // the adapter.
                itemAdapter.setOrientedClickListener(new ArtistSelectCallback(patternHolder2, slideListHolder, 11));
                JsonUtils.fadeInView(slideListHolder.getArtistList());
                return;
            case 26:
                PlaylistEditPage playlistEditPage = (PlaylistEditPage) first;
                Intrinsics.checkNotNullParameter(playlistEditPage, "this$0");
                RemoveMoveAdapter removeMoveAdapter = (RemoveMoveAdapter) second;
                Intrinsics.checkNotNullParameter(removeMoveAdapter, "$audioAdapter");
                playlistEditPage.refresh(false, false);
                Playlist playlist3 = playlistEditPage.editedPlaylist;
                Intrinsics.checkNotNullParameter(playlist3, "field");
                // The adapter is pointed at the page's editedPlaylist only after the page refresh,
                // then notified.
                removeMoveAdapter.currentList = playlist3;
                removeMoveAdapter.notifyChanged();
                return;
            case 27:
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) first;
                Intrinsics.checkNotNullParameter(multiTypeAdapter, "$playlistAdapter");
                ArrayList arrayList4 = (ArrayList) second;
                Intrinsics.checkNotNullParameter(arrayList4, "$list");
                // The list is assigned directly, not copied into a new list, before the adapter is
                // notified.
                multiTypeAdapter.items = arrayList4;
                multiTypeAdapter.notifyChanged();
                return;
            default:
                ((ProfileInstallerInitializer) first).getClass();
                // Uses an asynchronous handler from HandlerFactory on API 28 and up, and a plain
                // main-looper handler below that.
                Handler createAsync = Build.VERSION.SDK_INT >= 28 ? HandlerFactory.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // The delay is 5000 ms plus nextInt(1000), so between 5000 and 5999 ms; e.g. a
                // draw of 250 posts the ProfileRunnable after 5250 ms.
                createAsync.postDelayed(new ProfileRunnable(0, (Context) second), new Random().nextInt(Math.max(1000, 1)) + 5000);
                return;
        }
    }
}
