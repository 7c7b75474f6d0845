/*
 * Lets the user drag the first child as a panel, either vertically or horizontally, and slides a
 * side view (the third child) in from the left when the panel is pulled right.
 * onInterceptTouchEvent watches moves past the touch slop and picks a drag mode. After that,
 * dispatchTouchEvent consumes the gesture: it moves the panel directly, and on release it either
 * slides the panel away or springs it to a rest position through animateContentTo or settle. If
 * the side view was opened, the release also moves the current track to the top of its playlist.
 * The fields dragging, dragMode, touchActive and the start offsets carry state between the two
 * touch methods, and vertical nested scrolls from children are tracked so vertical drags do not
 * take them over.
 */
package sylario.lkmp.skinner;

import animation.ApiParamMap;

import app.audio.model.Audio;
import app.audio.model.Playlist;
import animation.NotificationChannelHelper;

import app.event.HashUtils;
import app.welritia.actions.MenuItemListener;
import app.skin.PanelAnimationListener;
import app.skin.PanelAnimationUpdater;
import app.skin.ProgressCallback;
import app.skin.ScaleUpdateListener;
import app.skin.VerticalSettleCallback;
import app.ui2.AudioMenuController;

import k1.AttrValue;

import app.player.bridge.ApiCallback;
import app.player.bridge.ArtistSelectCallback;

import interpolation.PowerInterpolator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Rect;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import java.util.Map;
import java.util.Objects;

import androidx.core.view.NestedScrollingChild2;
import nestedscroll.NestedScrollParent;

import spring.SpringAnimator;
import spring.SpringConfig;
import spring.ViewProperty;

import sylario.lkmp.Main;
import sylario.lkmp.PlayerSwipeHandler;
import sylario.lkmp.skinner.c.designGroup;
import sylario.lkmp.space.http.PostParams;

public class SwipeViewVertical extends designGroup implements NestedScrollParent {
    public static final int DEFAULT_VALUE = 0;

    /**
     * True between an accepted vertical nested scroll and its stop; while set, vertical drags are
     * not intercepted and the slop for horizontal drags is raised by 1.3.
     */
    public boolean nestedScrolling = false;
    /**
     * Supplies the activity whose settings animateContentTo writes; when null that write is
     * skipped.
     */
    public MenuItemListener swipeCloseListener = null;
    /**
     * When set and the side view was open at release, its activity is used to move the current
     * track to the top.
     */
    public MenuItemListener swipeOpenListener;
    /**
     * Receives each vertical drag offset, and 0 when a vertical release springs back.
     */
    public PlayerSwipeHandler swipeHandler;
    /** Set while a settle spring or the slide-off animation runs. */
    public boolean isAnimating = false;
    /**
     * Set from a down event until up or cancel; drag moves only apply while it is set, and nested
     * flings are stopped only while it is clear.
     */
    public boolean touchActive = false;
    /**
     * Set by onInterceptTouchEvent once a move passes the slop; while true, dispatchTouchEvent
     * consumes every event instead of passing it on to the children.
     */
    public boolean dragging = false;
    /**
     * Assigned in onLayout from child 0 and child 2, so both stay null until the first layout
     * pass.
     */
    public View contentView = null;
    public View sideView = null;
    /**
     * Touch-down point inside the first child, the anchor the slop is measured from.
     */
    public int downX;
    public int downY;
    public final Rect paddingRect = new Rect();
    /**
     * Platform touch slop in pixels, read once in init.
     */
    public int touchSlop;
    /**
     * 1 means no drag, 2 a horizontal drag and 3 a vertical drag, as onInterceptTouchEvent sets
     * them.
     */
    public int dragMode = 1;
    /**
     * Panel translation minus the touch coordinate, so adding the current coordinate gives the new
     * translation: translationX 100 with the touch at 300 stores -200, and a finger at 350 then
     * places the panel at 150.
     */
    public int startOffsetY = 0;
    public int startOffsetX = 0;
    /**
     * The panel's translationX at touch down; comparing it with the position at release tells
     * whether the drag went left or right.
     */
    public int startTranslationX = 0;
    /**
     * The panel spring started by animateContentTo or settle; each of them cancels it before
     * starting a new one, so only one spring drives the panel.
     */
    public SpringAnimator springAnimation;
    public final ApiParamMap paramMap = new ApiParamMap(19);
    /**
     * Whether the side view passed the open threshold during the current horizontal drag; at
     * release it triggers the reorder and is then cleared.
     */
    public boolean sideOpen = false;
    public float sideScale = 0;
    /**
     * Runs the short scale-down when the side view closes; while it runs, the drag stops setting
     * the side view's scale directly.
     */
    public ValueAnimator scaleAnimator = null;
    /**
     * Last target passed to animateContentTo.
     */
    public float targetTranslation = 0.0f;
    public ArtistSelectCallback artistSelectCallback;

    public SwipeViewVertical(Context context) {
        super(context);

        init(context);
    }

    public SwipeViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SwipeViewVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public SwipeViewVertical(Context context, Map<String, AttrValue> attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Springs the given property to 1 with damping 0.4, so the value overshoots and bounces before
     * it settles; the horizontal drag uses it on both scale axes to pop the side view to full size
     * when it opens.
     */
    public static void springTo(View view, ViewProperty property) {
        SpringAnimator animator = new SpringAnimator(view, property);

        SpringConfig spring = new SpringConfig();
        animator.spring = spring;

        spring.finalPosition = 1.0f;
        spring.setDampingRatio(0.4f);
        spring.setStiffness(1000.0f);
        animator.startVelocity = 50;
        animator.start();
    }


    @Override
    public final boolean onNestedScrollStart(View view, View target, int nestedScrollAxes) {
        // Accepts only scrolls that include the vertical axis bit (View.SCROLL_AXIS_VERTICAL,
        // value 2); horizontal-only scrolls are refused.
        if ((nestedScrollAxes & 2) == 0) return false;
        nestedScrolling = true;
        return true;
    }

    @Override
    public final void onNestedScrollAccepted(View parent, View child, int axes, int type) {
    }

    @Override
    public final void onNestedScrollStop(View target, int type) {
        nestedScrolling = false;
        target.getClass();
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        target.getClass();
        // Consumes nothing of the vertical pre-scroll, so the child scrolls by the full amount.
        consumed[1] = 0;
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent ev) {
        // This first switch runs for every event, dragging or not, so it records the start state
        // before any interception and releases the side view on every up or cancel.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                startTranslationX = (int) getChildAt(0).getTranslationX();
                startOffsetY = (int) (getChildAt(0).getTranslationY() - ev.getY());
                startOffsetX = (int) (getChildAt(0).getTranslationX() - ev.getX());
                touchActive = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A panel left away from its vertical rest with no drag in progress springs its Y
                // back to 0; during a drag, the block further down decides instead.
                if (getChildAt(0).getTranslationY() != 0 && !dragging) {
                    settle(200, true);
                }
                // Runs when the side view was opened or any part of it is still on screen: with a
                // width of 200, a translationX of -150 leaves 50 pixels visible.
                if ((sideOpen) || (sideView.getTranslationX() + sideView.getWidth()) > 0) {
                    final float translation = sideView.getTranslationX();
                    final float trueDist = sideView.getWidth();

                    // animate it outta there!
                    SpringAnimator scrollAnim = new SpringAnimator(sideView, SpringAnimator.TRANSLATION_X);
                    SpringConfig spring = new SpringConfig();
                    // A critically damped, stiff spring with start velocity 1300 moves the side
                    // view to its hidden position at minus its width without bouncing.
                    spring.finalPosition = (float) (-sideView.getWidth());
                    spring.setDampingRatio(1);
                    spring.setStiffness(1500);
                    scrollAnim.spring = spring;
                    scrollAnim.startVelocity = 1300;
                    scrollAnim.start();
                    if (sideOpen && swipeOpenListener != null) {
                        // move the current track to the top of its playlist
                        Main main = swipeOpenListener.activity;
                        // Needs a current track, a non-empty source playlist and an existing MAIN
                        // playlist; otherwise nothing moves and no refresh happens.
                        if (main.currentPlaylist != null && main.mainPlaylist.audios.size() > 0
                                && main.playlists().getPlaylist("MAIN") != null) {
                            AudioMenuController controller = main.audioMenuController;
                            if (controller != null) {
                                Audio audio = main.currentPlaylist;
                                Playlist playlist = main.mainPlaylist;
                                Main owner = controller.main;
                                Playlist mainPlaylist = owner.playlists().getPlaylist("MAIN");
                                Playlist cachePlaylist = owner.playlists().getPlaylist("CACHE");
                                // A playlist that is neither MAIN nor CACHE and has localId 0 gets
                                // the track added to MAIN instead of being reordered.
                                if (!Objects.equals(mainPlaylist, playlist) && !"CACHE".equals(playlist.codeName)
                                        && playlist.localId == 0) {
                                    controller.addToPlaylist(audio, mainPlaylist);
                                } else if (!audio.movedToTop && ("CACHE".equals(playlist.codeName) || playlist.localId > 0)) {
                                    if (!"CACHE".equals(playlist.codeName)) {
                                        // The new sort is one past the current maximum (a maximum
                                        // of 41 gives 42); that value is written to the track's
                                        // playlist_data row while a copy goes in at index 0.
                                        int sort = playlist.maxSort() + 1;
                                        Audio copy = audio.copy();
                                        audio.sortOrder = sort;
                                        owner.playlists().insert(playlist, copy, 0, true);
                                        SQLiteOpenHelper dbHelper = owner.dbHelper;
                                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                                        writableDatabase.execSQL("UPDATE playlist_data SET sort = " + sort
                                                + " WHERE playlist_data.id = " + audio.id);
                                        writableDatabase.close();
                                        audio.movedToTop = true;
                                    } else {
                                    // A CACHE playlist gets the track placed at its head.
                                    int newIndex = cachePlaylist.maxSort() + 1;
                                    String message = HashUtils.join(newIndex, "newIndex::");
                                    System.out.println(message);
                                    Audio copy = audio.copy();
                                    audio.sortOrder = newIndex;
                                    owner.playlists().insert(cachePlaylist, copy, 0, true);
                                    SQLiteOpenHelper dbHelper = owner.dbHelper;
                                    int audioId = audio.id;
                                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                                    // For CACHE the new sort goes to the audios table instead of
                                    // playlist_data.
                                    writableDatabase.execSQL("UPDATE audios SET sort = " + newIndex
                                            + " WHERE audios.id = " + audioId);
                                    writableDatabase.close();
                                    audio.movedToTop = true;
                                    }
                                    // The same toast follows both local reorders.
                                    controller.showToast("\u0422\u0440\u0435\u043a \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0451\u043d \u0432\u0432\u0435\u0440\u0445");
                                } else {
                                    // Covers the remaining cases, such as the MAIN playlist or a
                                    // track already moved: if the track is not yet moved and not
                                    // first in MAIN, an audio.reorder request with after -1 is
                                    // sent and a copy is put at the head of MAIN locally.
                                    if (!audio.movedToTop && mainPlaylist.audios.indexOf(audio) != 0) {
                                        PostParams params = new PostParams();
                                        params.set("owner_id", audio.ownerId);
                                        params.set("audio_id", String.valueOf(audio.audioId));
                                        params.set("v", "5.95");
                                        params.set("after", "-1");
                                        ApiCallback callback = new ApiCallback(26);
                                        controller.api.request("audio.reorder", params, callback);
                                        owner.playlists().insert(mainPlaylist, audio.copy(), 0, true);
                                        audio.movedToTop = true;
                                    }
                                    controller.showToast("\u0422\u0440\u0435\u043a \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0451\u043d \u0432\u0432\u0435\u0440\u0445");
                                }
                            }
                            // The refresh runs whenever the preconditions held, even when no
                            // branch moved anything.
                            main.refresh();
                        }
                    }
                    // Cleared after each release, so the next drag starts from closed.
                    sideOpen = false;
                }
                touchActive = false;
                break;
            }
        }
        // While a drag is active, this block handles the event in full and returns true, so the
        // children never see it.
        if (dragging) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startOffsetY = (int) (getChildAt(0).getTranslationY() - ev.getY());
                    startOffsetX = (int) (getChildAt(0).getTranslationX() - ev.getX());
                    touchActive = true;

                    // stop a running spring animation
                    if (springAnimation != null && springAnimation.running) {
                        springAnimation.cancel();
                        springAnimation = null;
                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // These turn the touch position back into panel translations, using the
                    // anchors stored at down or at drag start.
                    float offsetX = startOffsetX + ev.getX();
                    float offsetY = startOffsetY + ev.getY();

                    if (touchActive && dragging) {
                        // Vertical drag: the panel follows the finger, and updateSideOffset moves
                        // the callback's view and scale with it.
                        if (dragMode == 3) {
                            this.swipeHandler.onOffsetChanged(offsetY);
                            contentView.setTranslationY(offsetY);
                            updateSideOffset(offsetY, false);
                        } else if (dragMode == 2) {
                            // A pull to the right past the rest position is damped; moves with
                            // offsetX at or below 0 are applied without damping.
                            if (offsetX > 0) {
                                int totalWidth = getWidth();
                                int maxValue = -getWidth();

                                paramMap.getClass();
                                float limit = totalWidth;
                                float rawOffset = (int) offsetX;
                                // With offsetX positive, the clamp to [-width, 0] always gives 0,
                                // so the whole offset counts as excess.
                                float clamped = (int) Math.min(Math.max(rawOffset, maxValue), 0);

                                // elastic damping of the drag beyond the clamped range
                                float excess = Math.abs(rawOffset - clamped);
                                float dampedOut = (clamped > rawOffset) ? (-1) : 1;

                                // The damped excess approaches the view width but never reaches
                                // it: a width of 1000 and a raw pull of 400 give (1 - 1/1.3) x
                                // 1000 ≈ 231.
                                float dampedExcess = (float) ((1 - 1.0 / (excess * 0.75f / limit + 1.0)) * limit);
                                offsetX = dampedOut * dampedExcess + clamped;

                                float targetOpenPos = getWidth();

                                // calculate gradual layer scale
                                float scale = offsetX / targetOpenPos;
                                // The scale rises 2.5 times as fast as the pull, up to 0.8: a
                                // scale of 0.231 gives 0.577.
                                float elasticScale = Math.min(scale * 2.5f, 0.8f);
                                // Opens at a scale of 0.3 and closes at 0.25, so the gap keeps the
                                // state from flickering near one threshold; with a width of 1000,
                                // opening needs a raw pull of about 571.
                                if (sideOpen && scale <= 0.25f) {
                                    sideOpen = false;
                                    final float startScale = sideView.getScaleX();
                                    if (scaleAnimator != null && scaleAnimator.isRunning())
                                        scaleAnimator.cancel();
                                    // Animates from 0 to 1 over 100 ms; ScaleUpdateListener gets
                                    // the starting scale to shrink from.
                                    scaleAnimator = ValueAnimator.ofFloat(0, 1);
                                    scaleAnimator.addUpdateListener(new ScaleUpdateListener(this, startScale));
                                    scaleAnimator.setDuration(100);scaleAnimator.start();
                                    vibrate();
                                } else if (!sideOpen && scale >= 0.3f) {
                                    sideOpen = true;
                                    vibrate();
                                    // animate scale
                                    if (scaleAnimator != null && scaleAnimator.isRunning()) scaleAnimator.cancel();
                                    // Springs both axes to 1 with overshoot; the cancel above
                                    // stops a shrink that is still running.
                                    springTo(sideView, SpringAnimator.SCALE_X);
                                    springTo(sideView, SpringAnimator.SCALE_Y);
                                }
                                sideScale = elasticScale;
                                // While open, the side view is held at full scale instead of
                                // following the pull.
                                if (sideOpen) elasticScale = 1.f;
                                if (scaleAnimator == null || !scaleAnimator.isRunning()) {
                                    sideView.setScaleX(elasticScale);
                                    sideView.setScaleY(elasticScale);
                                }

                                // Centers the side view vertically in this view.
                                sideView.setTranslationY(getHeight() / 2f - sideView.getHeight() / 2f);

                                // The side view trails the panel by 90% of its own width and stops
                                // 20% of its width past its rest: a width of 200 and an offsetX of
                                // 231 give min(51, 40) = 40.
                                float maxTranslation = sideView.getWidth() * 0.2f;
                                float offsetFix = sideView.getWidth() * 0.9f;
                                offsetFix = Math.min(offsetX - offsetFix, maxTranslation);
                                float trueDist = sideView.getWidth();

                                sideView.setTranslationX(offsetFix);
                                offsetX = (int) offsetX;
                            }
                            // The panel moves by offsetX, which is damped only when positive.
                            contentView.setTranslationX(offsetX);
                        }
                    }

                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // finger up animation
                    if (dragging) {
                        if (dragMode == 2) {
                            // Release thresholds use half the panel width: a width of 1000 gives a
                            // maxDist of 500 and an activation distance of 100 pixels.
                            int maxDist = (int) (getChildAt(0).getWidth() / 2f);
                            final int actTDT = (int) (maxDist * 0.2f);
                            int translation = (int) getChildAt(0).getTranslationX();
                            // The panel ended left of where it started, so the release is handled
                            // as closing toward -maxDist.
                            if (startTranslationX > translation) {

                                // closing
                                if (translation < 0 && Math.abs(translation) > actTDT) {
                                    // The stiffness is 1500 when the drag started right of
                                    // -maxDist and 200 when it already began at or past it.
                                    if (startTranslationX > -maxDist) {
                                        animateContentTo(-maxDist, 1500);
                                    } else {
                                        animateContentTo(-maxDist, 200);
                                    }
                                } else {
                                    // A short leftward move springs X back to 0.
                                    settle(200, false);
                                }
                            } else {
                                // opening: past 20% of half the width from -maxDist it opens;
                                // a smaller move springs it back.
                                if (translation > 0) {
                                    // maximum over-drag toss
                                    settle(2 * 5000, false);
                                } else if (Math.abs(translation + maxDist) > actTDT) {
                                    // With a maxDist of 500, ending at -350 is 150 away from
                                    // -maxDist, past the threshold of 100, so the panel springs to
                                    // 0.
                                    animateContentTo(0, 1500);
                                } else {
                                    animateContentTo(-maxDist, 200);
                                }
                            }
                        } else if (dragMode == 3) {
                            if (dragging) {
                                if (springAnimation != null) {
                                    springAnimation.cancel();
                                }
                                // Vertical release: a pull down of more than 10% of the panel
                                // height (200 of 2000) dismisses the panel; anything less springs
                                // it back.
                                float maxDist = getChildAt(0).getHeight();
                                int translation = (int) getChildAt(0).getTranslationY();

                                if (translation > (int)(0.1f * maxDist)) {
                                    View child = getChildAt(0);
                                    // Slides the panel down by its full height over 400 ms on a
                                    // power-3 curve; both listeners get this view and the panel,
                                    // and isAnimating marks the run.
                                    child.animate().translationY(maxDist);
                                    child.animate().setDuration(400);
                                    child.animate().setInterpolator(new PowerInterpolator(3));
                                    child.animate().setUpdateListener(new PanelAnimationUpdater(this, child));
                                    child.animate().setListener(new PanelAnimationListener(this, child));
                                    isAnimating = true;
                                    child.animate().start();
                                } else {
                                    if (springAnimation != null) {
                                        springAnimation.cancel();
                                    }
                                    // The handler is told the panel is back at offset 0 before the
                                    // spring starts.
                                    swipeHandler.onOffsetChanged(0F);
                                    settle(200, true);
                                }
                            } else {
                                Math.abs(getChildAt(0).getTranslationY());
                            }
                        }
                    }
                    // Both flags clear on every up or cancel, which ends the drag.
                    touchActive = dragging = false;
                    break;
                }
            }
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onNestedScrollProgress(final View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // A horizontal leftover from a child scroll with no finger down stops that child's
        // non-touch nested scroll (type 1, ViewCompat.TYPE_NON_TOUCH); the cast needs the target
        // to implement NestedScrollingChild2.
        if (Math.abs(dxUnconsumed) > 0 && !touchActive) {
            NestedScrollingChild2 scrollTarget = (NestedScrollingChild2) target;
            scrollTarget.stopNestedScroll(1);
        }
        target.getClass();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Up and cancel end any drag and are not intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragging = false;
            return false;
        }

        // Masks off the pointer-index bits so only the action code is compared.
        int message = action & 0xff;
        switch (message) {
            case MotionEvent.ACTION_DOWN: {
                int y = (int) ev.getY();
                final int x = (int) ev.getX();
                getChildAt(0).getScrollY();
                final int touchX = (int) ev.getX();

                // Only a down inside the first child, with y shifted by this view's scroll, sets
                // the slop anchor; anywhere else the drag state is reset.
                if (getChildCount() > 0) {
                    final int scrollY = getScrollY();
                    View view = getChildAt(0);
                    if (y >= view.getTop() - scrollY && y < view.getBottom() - scrollY
                            && touchX >= view.getLeft() && touchX < view.getRight()) {
                        downY = y;
                        downX = x;
                    } else {
                        // Touch is outside the first child
                        dragging = false;
                        dragMode = 1;
                    }
                } else {
                    dragging = false;
                    dragMode = 1;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int y = (int) ev.getY();
                final int x = (int) ev.getX();
                int absWidth = Math.abs(x - downX);
                int absHeight = Math.abs(y - downY);
                int targetSlop = touchSlop;
                // Nested scrolling raises the slop by 1.3, and the int assignment truncates: 16
                // becomes 20.
                if (nestedScrolling) targetSlop *= 1.3f;
                // A vertical drag needs the y move past the slop, more than twice the x move, and
                // no nested scroll: dx 10 with dy 30 qualifies, while dx 20 with dy 30 fails and
                // falls through to the horizontal check.
                if (Math.abs(absHeight) > targetSlop && (absHeight / 2f > absWidth) && !nestedScrolling) {
                    dragging = true;
                    dragMode = 3;
                    startOffsetY = (int) (getChildAt(0).getTranslationY() - y);
                    // The parents are asked to stop intercepting, so this view keeps the rest of
                    // the gesture.
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                } else if (Math.abs(absWidth) > targetSlop) {
                    dragging = true;
                    dragMode = 2;
                    downX = x;
                    // startOffsetX is taken from the current x, so the panel does not jump by the
                    // slop distance when the drag begins.
                    startOffsetX = (int) (getChildAt(0).getTranslationX() - x);
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                } else {
                    // Below the slop the anchor stays where the touch went down, so the whole move
                    // counts toward the slop.
                    dragMode = 1;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                dragging = false;
                dragMode = 1;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                dragMode = 1;
                break;
            }
        }
        // Returning true takes the gesture away from the children; dispatchTouchEvent then handles
        // it through the dragging flag.
        return dragging;
    }

    @Override
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        System.out.println("::onNestedFling=" + velocityY);

        // Logs the vertical velocity and otherwise leaves the fling to the superclass.
        boolean mC = super.onNestedFling(target, velocityX, velocityY, consumed);
        return mC;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Needs at least three children: child 0 is the panel and child 2 is the side view.
        this.contentView = getChildAt(0);
        this.sideView = getChildAt(2);
        // Every layout pass hides the side view one full width to the left.
        sideView.setTranslationX(-getMeasuredWidth());

        // Both differences are 0, so hPad takes the measured width and paddingRect ends as (0, 0,
        // -width, 0).
        int xPad = getMeasuredWidth() - getMeasuredWidth();
        int hPad = xPad !=0 ? xPad : getMeasuredWidth();

        int yPad = getMeasuredHeight() - getMeasuredHeight();

        Rect paddingRect = this.paddingRect;
        paddingRect.left = 0;
        paddingRect.top = 0;
        paddingRect.right = -hPad;
        paddingRect.bottom = -yPad;

        super.onLayout(changed, left, top, right, bottom);
    }

    /** The name the settle springs' progress callback uses. */
    public final void applyProgress(float offset, boolean reversed) {
        updateSideOffset(offset, reversed);
    }

    /**
     * Reversed updates are ignored. Otherwise the callback's first view is shifted up by its own
     * height and back down by offset, and the owner's scaledView grows by offset/2000: an offset
     * of 400 gives a scale of 1.2.
     */
    public final void updateSideOffset(float offset, boolean reversed) {
        if (!reversed) {
            ArtistSelectCallback callback = this.artistSelectCallback;
            if (callback != null) {
                View parentView = (ViewGroup) callback.first;
                Main owner = (Main) callback.second;
                parentView.setTranslationY(-parentView.getHeight() + offset);
                float max = Math.max(1.0f, Math.abs(offset) / 2000 + 1.0f);
                View scaledView = owner.scaledView;
                if (scaledView != null) {
                    scaledView.setScaleX(max);
                }
                View scaledView1 = owner.scaledView;
                if (scaledView1 != null) {
                    scaledView1.setScaleY(max);
                }
            }
        }
    }

    /**
     * Springs the panel's translationX to dX without overshoot; the duration argument is used as
     * the spring stiffness, so 1500 gives a fast move and 200 a slow one.
     */
    public final void animateContentTo(float dX, float duration) {
        if (springAnimation != null) {
            springAnimation.cancel();
        }
        targetTranslation = dX;

        if (this.swipeCloseListener != null) {
            // A target of exactly 0 writes the two playerPosition settings as one 0/1 order, and
            // any other target writes the swapped order.
            boolean targetState = (dX == 0);
            Main main = this.swipeCloseListener.activity;
            if (targetState) {
                main.settings().putInt(0, "playerPositionRound");
                main.settings().putInt(1, "playerPositionList");
            } else {
                main.settings().putInt(1, "playerPositionRound");
                main.settings().putInt(0, "playerPositionList");
            }
        }

        ViewProperty property = SpringAnimator.TRANSLATION_X;

        SpringAnimator animator = new SpringAnimator(getChildAt(0), property);

        SpringConfig spring = new SpringConfig();
        animator.spring = spring;

        springAnimation = animator;
        spring.finalPosition = dX;
        spring.setDampingRatio(1f);
        springAnimation.spring.setStiffness(duration);
        // The progress callback here gets only this view, while settle also passes the reverse
        // flag; the end callback gets 0 here and 1 from settle.
        springAnimation.addUpdateListener(new ProgressCallback(this));
        springAnimation.addEndListener(new VerticalSettleCallback(this, 0));
        isAnimating = true;
        springAnimation.startVelocity = 300;
        springAnimation.start();
    }

    public final void init(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        float refreshRate = display.getRefreshRate();

        ViewConfiguration config = ViewConfiguration.get(getContext());
        // The scaled touch slop read here is what onInterceptTouchEvent measures moves against.
        touchSlop = config.getScaledTouchSlop();
    }

    /**
     * Springs the panel back to 0, on translationY when reverse is true and on translationX
     * otherwise, with dX as the stiffness: 200 is the usual gentle return and 10000 the hard snap
     * after a rightward over-drag.
     */
    public final void settle(float dX, boolean reverse) {
        if (springAnimation != null) {
            springAnimation.cancel();
        }

        ViewProperty property = reverse ? SpringAnimator.TRANSLATION_Y : SpringAnimator.TRANSLATION_X;

        SpringAnimator animator = new SpringAnimator(getChildAt(0), property);

        SpringConfig spring = new SpringConfig();
        animator.spring = spring;

        springAnimation = animator;
        spring.finalPosition = 0;
        spring.setDampingRatio(1f);
        springAnimation.spring.setStiffness(dX);
        springAnimation.addUpdateListener(new ProgressCallback(this, reverse));
        springAnimation.addEndListener(new VerticalSettleCallback(this, 1));
        isAnimating = true;
        springAnimation.startVelocity = 300;
        springAnimation.start();
    }

    public final void vibrate() {
        // vibrate feedback
        if (Build.VERSION.SDK_INT >= 26) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(NotificationChannelHelper.getPulseDuration());
        } else {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }

    // The names MainTask gives the listeners above.

    public final MenuItemListener getOnHideListener() {
        return swipeCloseListener;
    }

    /**
     * Hide maps to swipeCloseListener, show to swipeOpenListener, move to artistSelectCallback and
     * release to swipeHandler.
     */
    public final void setOnHideListener(MenuItemListener listener) {
        swipeCloseListener = listener;
    }

    public final MenuItemListener getOnShowListener() {
        return swipeOpenListener;
    }

    public final void setOnShowListener(MenuItemListener listener) {
        swipeOpenListener = listener;
    }

    public final ArtistSelectCallback getOnMoveListener() {
        return artistSelectCallback;
    }

    public final void setOnMoveListener(ArtistSelectCallback callback) {
        artistSelectCallback = callback;
    }

    public final PlayerSwipeHandler getOnReleaseListener() {
        return swipeHandler;
    }

    public final void setOnReleaseListener(PlayerSwipeHandler handler) {
        swipeHandler = handler;
    }

    /** The first child's horizontal offset (0 when the side is closed), as ClickDispatcher reads it. */
    public final double getOffset() {
        // The float translation is widened to double for the caller.
        return getChildAt(0).getTranslationX();
    }

    public final void animateTo(float dX, float stiffness) {
        // The stiffness reaches animateContentTo through its duration parameter, which that method
        // also uses as stiffness.
        animateContentTo(dX, stiffness);
    }
}
