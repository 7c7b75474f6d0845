/*
 * Lays a secondary view under a main view and lets a ViewDragHelper drag the main view right. The
 * drag runs between the left padding edge and that edge plus the secondary view's width. Touches
 * go through onInterceptTouchEvent and onTouchEvent to the helper, whose callback clamps the drag,
 * picks open or close on release and reports settling back through setState. open and close call
 * move, which either starts a settle that computeScroll drives frame by frame or jumps at once.
 * The single listener hears only settled states, closed or open, never the moving ones.
 */
package sylario.lkmp.skinner.c.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.Map;

import k1.AttrValue;

/**
 * A row whose main view (the last child) slides right to reveal the secondary view (the first
 * child) behind it. state is 0 closed, 1 closing, 2 open, 3 opening, 4 dragging.
 */
public class SwipeRevealLayout extends ViewGroup {
    public static final int STATE_CLOSE = 0, STATE_CLOSING = 1, STATE_OPEN = 2, STATE_OPENING = 3, STATE_DRAGGING = 4;

    /**
     * Written directly for the moving states and through setState for the settled ones, so the
     * listener only ever hears STATE_CLOSE and STATE_OPEN; onLayout reads it to keep an open row's
     * offset.
     */
    public int state = STATE_CLOSE;
    View mainView;
    View secondaryView;
    boolean lockDrag;
    // Told of each settled state; set by ViewBinderHelper.
    StateListener stateListener;
    private final ViewDragHelper dragHelper;

    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, int state);
    }

    public SwipeRevealLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    /** The skin inflater's constructor; the layout takes no skin attributes. */
    public SwipeRevealLayout(Context context, Map<String, AttrValue> attrs) {
        this(context, (AttributeSet) null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the main view can be grabbed, and nothing while lockDrag is set; the
                // secondary view stays fixed beneath it.
                return !lockDrag && child == mainView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the main view between the closed and open positions: with left padding 8
                // and a 120-pixel secondary view, a drag to 200 gives 128 and a drag to -30 gives
                // 8.
                return Math.max(getPaddingLeft(), Math.min(left, getPaddingLeft() + secondaryWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper start horizontal drags; with a single child it
                // is 0.
                return secondaryWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // A rightward fling opens and a leftward one closes; with no velocity the row
                // opens once more than half the secondary width is uncovered: with padding 8 and
                // width 120, a release at left 70 uncovers 62 > 60 and opens, while one at 68
                // closes.
                boolean open = xvel > 0 || (xvel == 0 && child.getLeft() - getPaddingLeft() > secondaryWidth() / 2);
                if (open) open(true); else close(true);
            }

            @Override
            public void onViewDragStateChanged(int dragState) {
                if (dragState == ViewDragHelper.STATE_DRAGGING) {
                    state = STATE_DRAGGING;
                } else if (dragState == ViewDragHelper.STATE_IDLE && mainView != null) {
                    // When a drag or settle ends, the main view's final position decides the
                    // settled state and the listener is told.
                    setState(mainView.getLeft() == getPaddingLeft() ? STATE_CLOSE : STATE_OPEN);
                }
            }
        });
    }

    // Takes the first child as the secondary view and the last as the main view.
    public void setupViews() {
        int count = getChildCount();
        // With no children both fields stay null and move does nothing.
        if (count == 0) return;
        secondaryView = getChildAt(0);
        // With one child both fields name the same view, which secondaryWidth turns into a zero
        // drag range.
        mainView = getChildAt(count - 1);
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void open(boolean animation) {
        move(getPaddingLeft() + secondaryWidth(), animation, STATE_OPENING, STATE_OPEN);
    }

    public void close(boolean animation) {
        move(getPaddingLeft(), animation, STATE_CLOSING, STATE_CLOSE);
    }

    private void move(int left, boolean animation, int moving, int settled) {
        // Views are looked up lazily, so open or close may run before the first layout.
        if (mainView == null) setupViews();
        if (mainView == null) return;
        // smoothSlideViewTo returns false when the view is already at left, so that case falls to
        // the instant branch and still reports the settled state.
        if (animation && dragHelper.smoothSlideViewTo(mainView, left, mainView.getTop())) {
            state = moving;
            // Schedules computeScroll, which keeps calling continueSettling until the slide ends;
            // the helper then goes idle and onViewDragStateChanged sets the settled state.
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stops any running drag or settle before the view is moved directly.
            dragHelper.abort();
            // Moves by the difference, so the view lands exactly at left from wherever it is.
            mainView.offsetLeftAndRight(left - mainView.getLeft());
            setState(settled);
        }
    }

    private void setState(int state) {
        this.state = state;
        if (stateListener != null) stateListener.onStateChanged(this, state);
    }

    private int secondaryWidth() {
        // 0 when there is no separate secondary view, which pins the main view at the closed edge.
        return secondaryView == null || secondaryView == mainView ? 0 : secondaryView.getWidth();
    }

    @Override
    public void computeScroll() {
        // Called while drawing; re-invalidates each frame until the settle is done.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture from the children once it sees a drag it can capture.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Claiming the event keeps the rest of the gesture coming here; while locked it is
        // declined.
        return !lockDrag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured against the full spec, so the secondary and main views may
            // differ in size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The content size is the largest child plus padding, then resolved against the parent's
        // spec.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mainView == null) setupViews();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft();
            // Only a settled open state keeps the main view shifted; every other child, and the
            // main view otherwise, starts at the left padding, so the secondary view always lies
            // under the main view's closed position.
            if (child == mainView && state == STATE_OPEN) left += secondaryWidth();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }
}
