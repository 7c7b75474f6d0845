/*
 * Bundles many small UI and player callbacks into one class: the integer kind picks the branch,
 * and the untyped fields first and second carry the objects each branch casts and works on.
 * Depending on the method, first and second hold a login screen and a verification method, an
 * analytics event pair, a page and its list, viewport constraints, or the ServiceHost and player
 * that ServiceHost.setPlayer installs. A caller must pair the method it invokes with the kind and
 * field types it built. A mismatch fails with ClassCastException or a Kotlin null-parameter check.
 */
package app.player.bridge;

import animation.ActionRunnable;
import app.animation.AnimationEvent;
import animation.Callback;
import app.animation.PlayerHandle;
import animation.TaskRunnable;
import androidx.media3.common.Format;
import app.artist.ListListener;
import app.audio.model.Artist;
import app.audio.model.CachedTrack;
import app.audio.model.Playlist;
import app.auth.AuthController;
import app.auth.CaptchaData;
import app.auth.CodeCheckRunnable;
import app.base.Action;
import app.base.AudioPlayerState;
import app.catalog.CatalogSource;
import app.catalog.Section;
import app.collect.Equality;
import app.collect.PlaylistItem;
import app.collect.ImmutableList;
import app.collect.IndexHolder;
import app.collect.IndexedIterator;
import app.collect.ListBuilder;
import app.core.ActionListener;
import app.core.ListenerInvocation;
import app.common.FlagBits;
import app.lang.TypeHelper;
import app.form.AuthView;
import app.form.InputListener;
import kotlin.jvm.internal.Intrinsics;
import app.kotlin.PatternHolder;
import app.dialog.ConfirmAction;
import app.layout.PrefsStore;
import app.model.CandidateInfo;
import app.model.SelectionFactory;
import app.model.SelectionInfo;
import app.model.ViewportConstraints;
import app.playback.PlaybackCallback;
import app.playlist.ItemAdapter;
import app.playlist.ItemSelectListener;
import app.widget.LoadingDialog;
import app.tasks.ErrorInfo;
import app.tasks.TrackGroups;
import app.ui.RecyclerPageHolder;
import app.ui2.ActionCard;
import app.ui2.ArtistItem;
import app.ui2.AudioMenuController;
import app.ui2.AuthResultListener;
import app.ui2.CardCallback;
import app.ui2.ConfigurablePage;
import app.ui2.GenreAudios;
import app.ui2.LoginScreen;
import app.ui2.PlaylistListPage;
import app.ui2.SelectAudioPage;
import app.ui2.SelectPlaylistPage;
import app.ui2.SlideListHolder;
import app.ui2.TrackPlaylistPage;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import sylario.lkmp.Main;
import sylario.lkmp.skinner.TLayout;
import sylario.lkmp.space.http.PostParams;

public final class ArtistSelectCallback implements ActionListener, ListenerInvocation, CardCallback, SelectionFactory, ItemSelectListener, PlaybackCallback, Action, InputListener, ListListener {
    /**
     * Chooses the branch in notifyListener, createSelectionList, onItemClick and
     * onPlaybackChanged; the other methods ignore it.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ArtistSelectCallback(Object object, Object object2, int n) {
        this.kind = n;
        this.first = object;
        this.second = object2;
    }

    @Override
    public void onCaptchaCodeEntered(String string, AuthView viewModel) {
        // Here first must be the LoginScreen and second the verification method string; both are
        // checked for null before use.
        LoginScreen this_ = (LoginScreen)this.first;
        Intrinsics.checkNotNullParameter(this_, "this$0");
        String string2 = (String)this.second;
        Intrinsics.checkNotNullParameter(string2, "$verificationMethod");
        Intrinsics.checkNotNullParameter(string, "code");
        Intrinsics.checkNotNullParameter(viewModel, "sView");
        // A code of three or fewer characters, such as "123", only sets a warning status and sends
        // nothing; "1234" goes on to submission.
        if (string.length() <= 3) {
            viewModel.setStatus("Маловато символов");
            return;
        }
        viewModel.setStatus("");
        // The status is cleared and the button disabled before the request starts; the loader is
        // dismissed only if one exists.
        viewModel.buttonView.setState("button", false);
        LoadingDialog loadingDialog = this_.loader;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        PostParams params = new PostParams();
        // Captcha fields are added only when the view holds a pending captcha; otherwise params
        // stays empty.
        CaptchaData captcha = viewModel.pendingCaptcha();
        if (captcha != null) {
            params.set("captcha_sid", captcha.sid);
            params.set("captcha_key", captcha.key);
            params.set("captcha_attempt", "1");
            params.set("captcha_ts", captcha.ts);
            params.set("is_sound_captcha", "0");
        }
        AuthResultListener resultListener = new AuthResultListener(this_, viewModel, 2);
        AuthController authController = this_.api;
        authController.getClass();
        // The check runs on a new background thread and is given a Handler on the main looper
        // together with an AuthResultListener of kind 2.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new CodeCheckRunnable(authController, params, string2, string, handler, resultListener)).start();
    }

    @Override
    public void notifyListener(Object object) {
        // Kind 1 delivers an ErrorInfo, as ServiceHost.onDownstreamFormatChanged builds it; kind 2
        // delivers an AnimationEvent; any other kind delivers a Callback. Each is paired with the
        // ServiceState held in first.
        int n = this.kind;
        AnalyticsListener listener = (AnalyticsListener)object;
        switch (n) {
            default: {
                listener.onCallback((ServiceState)this.first, (Callback)this.second);
                return;
            }
            case 1: {
                listener.onErrorInfo((ServiceState)this.first, (ErrorInfo)this.second);
                return;
            }
            case 2: 
        }
        listener.onEvent((ServiceState)this.first, (AnimationEvent)this.second);
    }

    @Override
    public void onResult(boolean bl) {
        int n = Main.DEFAULT_FLAG;
        Main main = (Main)this.second;
        Intrinsics.checkNotNullParameter(main, "this$0");
        // Nothing happens when bl is false. When it is true, the Runnable in first runs, or, if
        // first is null, an ActionCard with an ApiCallback of kind 14 is shown over the main root
        // content.
        if (bl) {
            Runnable r = (Runnable)this.first;
            if (r == null) {
                ActionCard card = new ActionCard(main.getRootContent(), new ApiCallback(14));
                card.show();
            } else {
                r.run();
            }
        }
    }

    @Override
    public void onEnd() {
        // Opens an ActionCard for the artist in second inside the main bottom layout, which must
        // already exist or checkNotNull throws.
        AudioMenuController controller = (AudioMenuController)this.first;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        Artist artist = (Artist)this.second;
        Intrinsics.checkNotNullParameter(artist, "$art");
        Main main = controller.main;
        TLayout tLayout = main.bottomLayout;
        Intrinsics.checkNotNull(tLayout);
        ActionCard card = new ActionCard(main, main, tLayout, artist);
        card.show();
    }

    @Override
    public PlaylistItem createSelectionList(int n, TrackGroups trackGroups, int[] nArray) {
        // Both branches return one entry per track in trackGroups, in order, pairing track index i
        // with its support value nArray[i]; kind 6 also marks whether each track fits the
        // viewport.
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 6: {
                // Per-renderer value taken from the int array in second at renderer index n.
                int n7 = ((int[])second)[n];
                ViewportConstraints constraints = (ViewportConstraints)first;
                int width = constraints.width;
                int height;
                int maxPixels;
                // When either viewport side is Integer.MAX_VALUE, maxPixels stays
                // Integer.MAX_VALUE and every track counts as fitting.
                if (width != Integer.MAX_VALUE && (height = constraints.height) != Integer.MAX_VALUE) {
                    maxPixels = Integer.MAX_VALUE;
                    // smallest format area that still fills 98% of the viewport
                    for (int i = 0; i < trackGroups.length; i++) {
                        Format videoFormat = trackGroups.groups[i];
                        int formatWidth = videoFormat.width;
                        if (formatWidth > 0) {
                            int formatHeight = videoFormat.height;
                            if (formatHeight > 0) {
                                int viewportHeight;
                                int viewportWidth;
                                // With landscape set and the format's orientation differing from
                                // the viewport's, the viewport sides are swapped; for example, a
                                // 1080x1920 viewport is treated as 1920 wide by 1080 high for a
                                // wide format.
                                if (constraints.landscape && (formatWidth > formatHeight) != (width > height)) {
                                    viewportHeight = width;
                                    viewportWidth = height;
                                } else {
                                    viewportWidth = width;
                                    viewportHeight = height;
                                }
                                int scaledWidth = formatWidth * viewportHeight;
                                int scaledHeight = formatHeight * viewportWidth;
                                Point point;
                                // The format is fitted inside the viewport by its aspect ratio,
                                // rounding the other side up. Example: a 1280x720 viewport and a
                                // 1920x1080 format give 1382400 on both sides, so point is (1280,
                                // ceil(1382400 / 1920) = 720).
                                if (scaledWidth >= scaledHeight) {
                                    int ceil = TypeHelper.ceilDiv(scaledHeight, formatWidth);
                                    point = new Point(viewportWidth, ceil);
                                } else {
                                    int ceil = TypeHelper.ceilDiv(scaledWidth, formatHeight);
                                    point = new Point(ceil, viewportHeight);
                                }
                                int currentWidth = videoFormat.width;
                                int pixels = currentWidth * formatHeight;
                                // A format qualifies when both of its sides reach 98% of the
                                // fitted size, truncated; for point (1280, 720) that is 1254 by
                                // 705. In the example both 1920x1080 and 1280x720 qualify, and
                                // maxPixels ends at 921600, the smaller pixel count.
                                if (currentWidth >= (int)(point.x * 0.98F) && formatHeight >= (int)(point.y * 0.98F) && pixels < maxPixels) {
                                    maxPixels = pixels;
                                }
                            }
                        }
                    }
                } else {
                    maxPixels = Integer.MAX_VALUE;
                }
                IndexedIterator emptyIterator = ImmutableList.emptyIterator;
                Equality.checkCapacity(4, "initialCapacity");
                Object[] objects = new Object[4];
                int index = 0;
                int size = 0;
                while (index < trackGroups.length) {
                    int bitrate = trackGroups.groups[index].getPixelCount();
                    // A track fits when there is no limit, or when its pixel count is known (not
                    // -1) and at most maxPixels; with maxPixels at 921600, a 640x360 track fits
                    // and a 1920x1080 track does not.
                    boolean bl = maxPixels == Integer.MAX_VALUE || bitrate != -1 && bitrate <= maxPixels;
                    int support = nArray[index];
                    CandidateInfo candidateInfo = new CandidateInfo(n, trackGroups, index, constraints, support, n7, bl);
                    int newSize = size + 1;
                    // The backing array starts at four slots and grows through
                    // ListBuilder.calculateNewCapacity when full; ImmutableList.create uses only
                    // the first size entries.
                    if (objects.length < newSize) {
                        objects = Arrays.copyOf(objects, ListBuilder.calculateNewCapacity(objects.length, newSize));
                    }
                    objects[size] = candidateInfo;
                    index++;
                    size = newSize;
                }
                return ImmutableList.create(size, objects);
            }
            default: {
                IndexedIterator emptyIterator = ImmutableList.emptyIterator;
                Equality.checkCapacity(4, "initialCapacity");
                Object[] objects = new Object[4];
                int index = 0;
                int size = 0;
                while (index < trackGroups.length) {
                    int support = nArray[index];
                    // In this branch second is read as a String and passed, with the same
                    // constraints, to every SelectionInfo.
                    ViewportConstraints constraints = (ViewportConstraints)first;
                    String string = (String)second;
                    SelectionInfo selectionInfo = new SelectionInfo(n, trackGroups, index, constraints, support, string);
                    int newSize = size + 1;
                    if (objects.length < newSize) {
                        objects = Arrays.copyOf(objects, ListBuilder.calculateNewCapacity(objects.length, newSize));
                    }
                    objects[size] = selectionInfo;
                    index++;
                    size = newSize;
                }
                return ImmutableList.create(size, objects);
            }
        }
    }

    @Override
    public void onItemClick(int n) {
        // Each kind treats n as an index into a different list, so n must be in range for that
        // list or get throws.
        switch (this.kind) {
            default: {
                SelectPlaylistPage this_ = (SelectPlaylistPage)this.first;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                ArrayList list = (ArrayList)this.second;
                Intrinsics.checkNotNullParameter(list, "$list");
                // The picked playlist opens in a SelectAudioPage that shares this page's container
                // and its exclude and selector playlists, with a ConfirmAction of kind 19 built on
                // this page.
                Object object = list.get(n);
                Intrinsics.checkNotNullExpressionValue(object, "get(...)");
                Playlist playlist = (Playlist)object;
                ConfirmAction confirmAction = new ConfirmAction(19, this_);
                Playlist exclude = this_.exclude;
                Playlist selector = this_.selector;
                ViewGroup container = this_.container;
                SelectAudioPage page = new SelectAudioPage(container, playlist, exclude, selector, false, false, confirmAction);
                page.show();
                return;
            }
            case 11: {
                PatternHolder genreList = (PatternHolder)this.first;
                Intrinsics.checkNotNullParameter(genreList, "$genreList");
                SlideListHolder holder = (SlideListHolder)this.second;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Object object = ((ArrayList)genreList.data).get(n);
                Intrinsics.checkNotNullExpressionValue(object, "get(...)");
                ArtistItem artistItem = (ArtistItem)object;
                String string = artistItem.artistName;
                String string2 = "art_" + string;
                // Playlist ids are prefixed by source; for example, artist "Foo" gives id
                // "art_Foo".
                Playlist playlist = new Playlist(string2, string);
                ArrayList albums = artistItem.albums;
                Intrinsics.checkNotNullParameter(albums, "<set-?>");
                // The artist's album list is assigned by reference, so the playlist and the
                // ArtistItem hold the same list object.
                playlist.audios = albums;
                ViewGroup container = holder.container;
                AudioPlayerState page = new TrackPlaylistPage(container, playlist);
                page.show();
                // An ActionRunnable of kind 19 is registered to run when the page's animation
                // ends.
                page.addAnimationEndListener(new ActionRunnable(19, page));
                return;
            }
            case 13: {
                PatternHolder genreList = (PatternHolder)this.first;
                Intrinsics.checkNotNullParameter(genreList, "$genreList");
                SlideListHolder holder = (SlideListHolder)this.second;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Object object = ((ArrayList)genreList.data).get(n);
                Intrinsics.checkNotNullExpressionValue(object, "get(...)");
                GenreAudios genreAudios = (GenreAudios)object;
                String string = genreAudios.name;
                String string2 = "genre_" + string;
                Playlist playlist = new Playlist(string2, string);
                // Unlike the artist branch, the genre's audios are added element by element into
                // the list the new Playlist already holds.
                playlist.audios.addAll(genreAudios.audios);
                ViewGroup container = holder.container;
                AudioPlayerState page = new TrackPlaylistPage(container, playlist);
                page.show();
                page.addAnimationEndListener(new ActionRunnable(19, page));
                return;
            }
            case 8: 
        }
        // Kind 8: the cached track at n opens a PlaylistListPage in the host's bottom layout,
        // which must be non-null.
        RecyclerPageHolder pageHolder = (RecyclerPageHolder)this.first;
        Intrinsics.checkNotNullParameter(pageHolder, "this$0");
        ItemAdapter adapter = (ItemAdapter)this.second;
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        Object object = adapter.items.get(n);
        Intrinsics.checkNotNullExpressionValue(object, "get(...)");
        CachedTrack cachedTrack = (CachedTrack)object;
        Main host = pageHolder.callback.host;
        Intrinsics.checkNotNullParameter(host, "this$0");
        TLayout tLayout = host.bottomLayout;
        Intrinsics.checkNotNull(tLayout);
        PlaylistListPage page = new PlaylistListPage(host, tLayout, cachedTrack);
        page.show();
    }

    @Override
    public void deliver(Object object, boolean bl) {
        // Here first is the ConfigurablePage and second the section id; when bl is true, result is
        // the loaded CatalogSource.
        ConfigurablePage this_ = (ConfigurablePage)this.first;
        Intrinsics.checkNotNullParameter(this_, "this$0");
        String string = (String)this.second;
        Intrinsics.checkNotNullParameter(string, "$sectionId");
        Intrinsics.checkNotNullParameter(object, "result");
        // Loading is turned off on both success and failure; a failure does nothing else.
        this_.setLoading(false, true);
        if (bl) {
            CatalogSource catalogSource = (CatalogSource)object;
            this_.source = catalogSource;
            Section section = catalogSource.getCurrentSection();
            Intrinsics.checkNotNull(section);
            // The current section is rendered from position 0 and must exist, or checkNotNull
            // throws.
            this_.renderSection(0, section.blocks, section);
            CatalogSource source = (CatalogSource)this_.source;
            if (source == null) {
                Intrinsics.throwUninitializedPropertyAccessException("audioCatalog");
                throw null;
            }
            String nextFrom = source.getNextFrom();
            // A non-empty next-from token posts a TaskRunnable of kind 12, holding the section id
            // and the token, to the page handler; an empty token posts nothing.
            if (nextFrom.length() > 0) {
                TaskRunnable taskRunnable = new TaskRunnable(this_, string, nextFrom, 12);
                this_.handler.post(taskRunnable);
            }
        }
    }

    @Override
    public void deliverEvent(Object object, FlagBits source) {
        // This is the callback ServiceHost.setPlayer installs. First is the ServiceHost, whose
        // eventTimes map sendEvent fills by event id; that map is wrapped with the flag bits into
        // a PrefsStore, which onPlaybackState receives along with the player in second.
        AnalyticsListener listener = (AnalyticsListener)object;
        PrefsStore events = new PrefsStore(source, ((ServiceHost)this.first).eventTimes);
        listener.onPlaybackState((PlayerHandle)this.second, events);
    }

    @Override
    public void onPlaybackChanged(boolean bl, boolean bl2) {
        switch (this.kind) {
            default: {
                // The default kind runs the Runnable in second only while the page is not hidden
                // and both flags are true.
                AudioPlayerState page = (SelectAudioPage)this.first;
                Intrinsics.checkNotNullParameter(page, "this$0");
                Runnable runnable = (Runnable)this.second;
                Intrinsics.checkNotNullParameter(runnable, "$run");
                if (!page.hidden && bl && bl2) {
                    runnable.run();
                }
                return;
            }
            case 9: 
        }
        AudioMenuController controller = (AudioMenuController)this.first;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        IndexHolder indexHolder = (IndexHolder)this.second;
        Intrinsics.checkNotNullParameter(indexHolder, "$position");
        // Kind 9 does nothing once the controller is destroyed. onFinished is cleared before it
        // runs, so it runs at most once even if it calls back into this method.
        if (!controller.destroyed) {
            Runnable onFinished = controller.onFinished;
            if (onFinished != null) {
                controller.onFinished = null;
                onFinished.run();
            }
            controller.playerView.setLoading(false, false);
            // The playlist at the saved index is bound to the audio adapter only when both flags
            // are true; the loading indicator is turned off either way.
            if (bl && bl2) {
                Playlist playlist = controller.playlists.itemAt(indexHolder.index);
                controller.audioAdapter.bindPlaylist(playlist);
            }
        }
    }
}
