/*
 * Drives a panel laid over a host view group. The panel slides up from contentOffset pixels below
 * its rest position while a back button fades from transparent to 60% black (alpha 153), and hide
 * reverses both. Callers assign the root view and host reference through setWindow and setRootRef,
 * then bindViews finds the child views and runs any deferred call. showItems or showContent fill
 * the list and raise rootView to the top of the host. Until binding, those two calls are stored as
 * one pendingAction, and only the first is kept.
 */
package app.base;

import interpolation.PowerInterpolator;

import animation.AnimationCallback;
import animation.SlideContent;

import app.welritia.actions.ClickDispatcher;
import app.playlist.AppLaunchListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import sylario.lkmp.space.window.SControl;

public final class SlidePanel {
    /**
     * Weak reference to the host view group. showItems and showContent call methods on its
     * referent without a null check, so it must be set and still reachable by then.
     */
    public WeakReference hostRef;

    public final ViewGroup parentContainer;

    public final Context context;

    /**
     * backButton, listContainer and panelView stay null until bindViews looks them up inside
     * rootView.
     */
    public View backButton;

    public ViewGroup listContainer;

    public View panelView;

    public ViewGroup containerView;

    /**
     * The panel's whole window: show makes it visible and clickable, and the end listener of
     * hide's fade sets it GONE.
     */
    public ViewGroup rootView;

    /** The host root view, which hostRef also holds. */
    public ViewGroup root;

    /**
     * Screen density in dpi. The constructor's placeholder 1 is replaced at once by densityDpi,
     * for example 480.
     */
    public int density;

    /**
     * hiddenColor and dimColor are the two ends of every back-button fade.
     */
    public final int hiddenColor;

    public final int dimColor;

    /**
     * The running colour fade, or null. AnimatorEndListener nulls it when a fade ends, and show
     * cancels it before starting another.
     */
    public ValueAnimator animator;

    /**
     * Holds at most one deferred call; while it is set, later calls made before binding are
     * dropped.
     */
    public Runnable pendingAction;

    public boolean ready;

    /**
     * Applied to the panel slide only in show.
     */
    public final PowerInterpolator interpolator;

    /**
     * Default ARGB colours: header background, row background, row divider and text.
     */
    public int backgroundColor;

    public int itemColor;

    public int selectedColor;

    public int textColor;

    /**
     * Pixel height built by showItems, including a tail. show starts the panel this far down, and
     * hide slides it back there. showContent leaves it unchanged.
     */
    public int contentOffset;

    /**
     * Set by showContent; hide releases it and drops the reference.
     */
    public SlideContent pendingContent;

    public boolean shown;

    /**
     * When set, show skips the fade and clears the back button. hide then fades transparent to
     * transparent, so the dim never appears.
     */
    public boolean hiddenFlag;

    public SlidePanel(Context context, ViewGroup parentContainer) {
        super();
        this.context = context;
        this.parentContainer = parentContainer;
        this.backButton = null;
        this.listContainer = null;
        this.panelView = null;
        this.density = 1;
        this.hiddenColor = Color.argb(0, 0, 0, 0);
        this.dimColor = Color.argb(153, 0, 0, 0);
        this.animator = null;
        this.pendingAction = null;
        this.ready = false;
        this.interpolator = new PowerInterpolator(6);
        this.backgroundColor = -65794;
        this.itemColor = -1381912;
        this.selectedColor = -5197388;
        this.textColor = -15188012;
        this.contentOffset = 0;
        this.pendingContent = null;
        this.shown = false;
        this.hiddenFlag = false;
        this.density = context.getResources().getDisplayMetrics().densityDpi;
        return;
    }

    /**
     * Starts a 200 ms fade of the back button to transparent and a 370 ms slide of the panel down
     * by contentOffset. rootView stops taking clicks and focus at once rather than when the fade
     * ends.
     */
    public final void hide() {
        this.shown = false;
        this.rootView.setClickable(false);
        this.rootView.setFocusable(false);
        // The transparent-to-transparent fade still lasts 200 ms and still fires the end listener,
        // so rootView is hidden on the same schedule either way.
        if (this.hiddenFlag) {
            this.animator = ValueAnimator.ofArgb(new int[] { hiddenColor, hiddenColor });
        } else {
            this.animator = ValueAnimator.ofArgb(new int[] { dimColor, hiddenColor });
        }
        ValueAnimator valueAnimator = this.animator;
        ColorAnimationListener colorAnimationListener = new ColorAnimationListener(this, 0);
        valueAnimator.addUpdateListener(colorAnimationListener);
        this.animator.setDuration(200L);
        AnimatorEndListener animatorEndListener = new AnimatorEndListener(this, 0);
        valueAnimator.addListener((android.animation.Animator.AnimatorListener) animatorEndListener);
        valueAnimator.start();
        this.panelView.animate().setDuration(370L);
        this.panelView.animate().translationY((float) contentOffset);
        SlideContent content = this.pendingContent;
        if (content != null) {
            content.release();
            this.pendingContent = null;
        }
    }

    /**
     * Must run after setWindow, because it reads rootView. It zeroes the panel's margins, assuming
     * a FrameLayout parent, then runs the deferred call.
     */
    public final void bindViews() {
        this.ready = true;
        this.backButton = this.rootView.findViewById(2131034314);
        this.listContainer = (ViewGroup) this.rootView.findViewById(2131034223);
        this.panelView = this.rootView.findViewById(2131034222);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.panelView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        this.backButton.setOnClickListener(new ClickDispatcher(16, this));
        Runnable action = this.pendingAction;
        if (action != null) {
            // ready is already true here, so whatever the deferred call does sees the panel as
            // bound.
            action.run();
            this.pendingAction = null;
        }
    }

    public final void showItems(ArrayList items) {
        if (!this.ready) {
            if (this.pendingAction == null) {
                // Only the first call made before binding is kept; any later items are lost.
                this.pendingAction = new AnimationCallback(this, items, 21);
            }
            return;
        }
        this.listContainer.removeAllViews();
        SControl header = (SControl) this.rootView.findViewById(2131034260);
        header.setBackgroundColor(backgroundColor);
        ((TextView) header.getChildAt(0)).setTextColor(textColor);
        // Rows are stacked by top margin, so the running contentOffset is each new row's margin.
        this.contentOffset = 0;
        int i = 0;
        while (i < items.size()) {
            SlideMenuItem item = (SlideMenuItem) items.get(i);
            SControl itemView = (SControl) LayoutInflater.from(context).inflate(2131165223, null, false);
            // Converts dp to pixels: at 480 dpi a 46 dp row is (480 / 160) * 46 = 138 px. The int
            // cast truncates any fraction.
            int itemHeight = (int) (((float) density / 160f) * ((float) item.height));
            itemView.setTag(Integer.valueOf(i));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, itemHeight);
            layoutParams.setMargins(0, contentOffset, 0, 0);
            itemView.setLayoutParams(layoutParams);
            this.contentOffset += itemHeight;
            itemView.setBackgroundColor(itemColor);
            itemView.setDivider(selectedColor, 1, 0, 0);
            TextView label = (TextView) itemView.findViewById(2131034203);
            label.setText(item.label);
            // Items still holding the default colour take the panel's textColor. An item that
            // deliberately picks that same value is overridden as well.
            int color = item.textColor != -15188012 ? item.textColor : textColor;
            label.setTextColor(color);
            if (i == items.size() - 1) {
                // The last row loses its divider. With two 138 px rows, contentOffset ends at 138
                // + 138 + 138 + 30 = 444.
                itemView.setDivider(0, 0, 0, 0);
                // The last item adds its height once more, plus 30, to the offset.
                this.contentOffset += itemHeight + 30;
            }
            itemView.setOnClickListener(new AppLaunchListener(this, item, 2));
            listContainer.addView(itemView);
            i += 1;
        }
        // ViewGroup.getChildAt returns null for an empty host, so the check below fails and
        // rootView is added.
        ViewGroup host = (ViewGroup) this.hostRef.get();
        if (this.rootView != null) {
            View topChild = host.getChildAt(host.getChildCount() - 1);
            // Removing and re-adding rootView puts it last, on top of its siblings; this is
            // skipped when it is already there.
            if (topChild != this.rootView) {
                host.removeView(this.rootView);
                host.addView((View) this.rootView);
            }
        }
    }

    /**
     * Shows one SlideContent in a wrapper row. The content creates its view against listContainer,
     * the view is placed in the wrapper, and the content binds it. contentOffset keeps the value
     * from the last showItems, or 0 if showItems never ran.
     */
    public final void showContent(SlideContent content) {
        if (!this.ready) {
            if (this.pendingAction == null) {
                this.pendingAction = new AnimationCallback(this, content, 22);
            }
            return;
        }
        this.listContainer.removeAllViews();
        Context context = this.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = content.createView(inflater, this.listContainer);
        LayoutInflater inflater2 = LayoutInflater.from(context);
        SControl wrapper = (SControl) inflater2.inflate(2131165224, null, false);
        wrapper.setBackgroundColor(itemColor);
        wrapper.setDivider(0, 0, 0, 0);
        wrapper.addView(contentView);
        listContainer.addView((View) wrapper);
        content.bindView(contentView);
        this.pendingContent = content;
        ViewGroup host = (ViewGroup) this.hostRef.get();
        if (this.rootView != null) {
            SControl header = (SControl) this.rootView.findViewById(2131034260);
            header.setBackgroundColor(backgroundColor);
            ((TextView) header.getChildAt(0)).setTextColor(textColor);
            View topChild = host.getChildAt(host.getChildCount() - 1);
            if (topChild != this.rootView) {
                host.removeView(this.rootView);
                host.addView((View) this.rootView);
            }
        }
    }

    /**
     * Makes rootView visible and clickable, places the panel contentOffset below rest and slides
     * it to 0 over 370 ms. Unless hidden is set, it also fades the back button to dimColor over
     * 200 ms.
     */
    public final void show(boolean hidden) {
        this.shown = true;
        this.hiddenFlag = hidden;
        this.panelView.animate().cancel();
        // Cancelling calls the old fade's onAnimationEnd. A fade started by hide then sets
        // rootView GONE and nulls animator, so the VISIBLE set below must come after this.
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.rootView.setClickable(true);
        this.rootView.setFocusable(true);
        this.rootView.requestLayout();
        this.rootView.invalidate();
        if (!hidden) {
            this.animator = ValueAnimator.ofArgb(new int[] { hiddenColor, dimColor });
            ColorAnimationListener colorAnimationListener = new ColorAnimationListener(this, 1);
            this.animator.addUpdateListener(colorAnimationListener);
            this.animator.setDuration(200L);
            AnimatorEndListener animatorEndListener = new AnimatorEndListener(this, 1);
            this.animator.addListener((android.animation.Animator.AnimatorListener) animatorEndListener);
            this.animator.start();
        }
        // Jumping the panel to contentOffset first makes the slide start from below, even if a
        // hide slide was cut short.
        this.panelView.setTranslationY((float) contentOffset);
        this.rootView.setVisibility(0);
        this.panelView.animate().setDuration(370L);
        this.panelView.animate().setInterpolator(this.interpolator);
        this.panelView.animate().translationY(0.0f);
        if (hidden) {
            this.backButton.setBackgroundColor(0);
        }
    }

    // The names MainTask and Main use for the members above.

    public final ViewGroup getParent() {
        return parentContainer;
    }

    public final WeakReference getRootRef() {
        return hostRef;
    }

    public final void setRootRef(WeakReference ref) {
        hostRef = ref;
    }

    public final ViewGroup getWindow() {
        return rootView;
    }

    public final void setWindow(ViewGroup window) {
        rootView = window;
    }

    /**
     * Same as bindViews; call it only after setWindow.
     */
    public final void bindWindow() {
        bindViews();
    }

    /**
     * True from show until hide starts, not until hide's slide finishes.
     */
    public final boolean isOpen() {
        return shown;
    }

    public final void close() {
        hide();
    }
}
