/*
 * Drives a bottom sheet inside a CoordinatorLayout in three ways. A ViewDragHelper drag is fed by
 * onInterceptTouchEvent and onTouchEvent. Nested pre-scrolls come from the first
 * NestedScrollingChild inside the sheet. Animated settles come from setState and
 * onStopNestedScroll. Each layout recomputes minOffset (the expanded top), maxOffset (the
 * collapsed top) and parentHeight (the hidden top), which all three paths share. A settle posts a
 * SettleRunnable on the next animation frame; setStateInternal tells the callback about each real
 * change, and dispatchOnSlide reports position. The state is kept in saved instance state.
 */
package com.welralio.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.welralio.R;

/**
 * Bottom sheet behaviour for a child of a CoordinatorLayout: the sheet peeks behaviorPeekHeight
 * from the bottom (collapsed, 4), can be dragged or nested-scrolled up to show all of it
 * (expanded, 3) and, when hideable, down out of sight (hidden, 5). While it moves the state is 1
 * (dragging) or 2 (settling). The callback hears each state change and slide.
 */
public class WrapBottomSheetBehavior extends CoordinatorLayout.Behavior<View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /**
     * shouldHide hides when the projected top lies more than half a peek height past the collapsed
     * top.
     */
    private static final float HIDE_THRESHOLD = 0.5f;
    /**
     * Scales the release speed into a projected distance: 1000 px/s adds 100 pixels.
     */
    private static final float HIDE_FRICTION = 0.1f;

    private float maximumVelocity;
    /**
     * Pixels of the sheet left visible when collapsed; 0 unless the layout attribute sets it.
     */
    private int peekHeight;
    /**
     * minOffset and maxOffset are the expanded and collapsed tops in parent coordinates, set on
     * each layout.
     */
    int minOffset;
    int maxOffset;
    boolean hideable;
    int state = STATE_COLLAPSED;
    ViewDragHelper viewDragHelper;
    /**
     * True for a gesture that starts outside both the sheet and its scrolling child; such gestures
     * are not intercepted.
     */
    boolean ignoreEvents;
    /**
     * Last nested-scroll delta and whether one happened, used by onStopNestedScroll to pick where
     * to settle.
     */
    private int lastNestedScrollDy;
    private boolean nestedScrolled;
    int parentHeight;
    View sheetView;
    View nestedScrollingChild;
    private BottomSheetCallback callback;
    private VelocityTracker velocityTracker;
    /**
     * Holds the pointer of a touch that began on the scrolling child, otherwise INVALID_POINTER_ID
     * once a down has reset it.
     */
    int activePointerId;
    /**
     * Y of the last down, used for the slop tests in both touch methods.
     */
    private int initialY;
    private boolean touchingScrollingChild;
    private final ViewDragHelper.Callback dragCallback = new DragCallback(this);

    public WrapBottomSheetBehavior() {
    }

    public WrapBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the peek height and hideable flag from the layout attributes; the TypedArray is
        // recycled right after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);
        peekHeight = a.getDimensionPixelSize(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0);
        hideable = a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false);
        a.recycle();
        maximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, View child) {
        return new SavedState(super.onSaveInstanceState(parent, child), state);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, View child, Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        // A sheet caught moving comes back collapsed.
        if (ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING) {
            this.state = STATE_COLLAPSED;
        } else {
            this.state = ss.state;
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(true);
        }
        // Taken before the parent lays the child out again, so a moving sheet can be put back.
        int savedTop = child.getTop();
        // The parent places the child first; the offsets below are added to that position.
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        // For a parent of 1000 and a sheet of 600, minOffset is 400 and a peek of 200 gives
        // maxOffset 800; a peek of 700 would give 300, raised to 400 so collapsed never lies above
        // expanded.
        minOffset = Math.max(0, parentHeight - child.getHeight());
        maxOffset = Math.max(parentHeight - peekHeight, minOffset);
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, minOffset);
        } else if (hideable && state == STATE_HIDDEN) {
            // A hidden sheet is moved down by the full parent height, out of sight.
            ViewCompat.offsetTopAndBottom(child, parentHeight);
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, maxOffset);
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            // During a drag or settle the sheet returns to where it was before this layout.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        if (viewDragHelper == null) {
            // Created on the first layout, which is why the touch methods test it for null.
            viewDragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        sheetView = child;
        // Searched again on every layout, so a changed child tree is picked up.
        nestedScrollingChild = findScrollingChild(child);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        // A sheet that is not shown ignores the gesture.
        if (!child.isShown()) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchingScrollingChild = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // The flag ends with the gesture; an ignored gesture is still refused at its end.
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                int initialX = (int) event.getX();
                initialY = (int) event.getY();
                View scroll = nestedScrollingChild;
                // A down on the scrolling child records its pointer, which getYVelocity later
                // reads.
                if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialY)) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    touchingScrollingChild = true;
                }
                // A gesture is ignored only when it starts outside both the scrolling child and
                // the sheet.
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID
                        && !parent.isPointInChildBounds(child, initialX, initialY);
                break;
        }
        if (!ignoreEvents && viewDragHelper != null && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // A drag that starts outside the scrolling child moves the sheet itself.
        View scroll = nestedScrollingChild;
        // Needs a move past the touch slop, outside the scrolling child, while not already
        // dragging and not ignored.
        return action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreEvents && state != STATE_DRAGGING
                && !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY())
                && viewDragHelper != null && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop();
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = event.getActionMasked();
        // A new down during a drag is consumed without reaching the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Touches can arrive before the first layout has made the drag helper.
        if (viewDragHelper != null) {
            viewDragHelper.processTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset comes after the helper has seen the down, so only this class's tracker and
            // pointer restart.
            reset();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Past the slop the sheet is captured directly, without waiting for the helper's own
        // capture test.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents && viewDragHelper != null
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop()) {
            viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
        }
        // The gesture is kept unless it is ignored.
        return !ignoreEvents;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int nestedScrollAxes) {
        lastNestedScrollDy = 0;
        nestedScrolled = false;
        // Only vertical nested scrolls are taken; the memo is cleared for the new scroll.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed) {
        // Only the scrolling child found at layout moves the sheet.
        if (target != nestedScrollingChild) {
            return;
        }
        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        if (dy > 0) {
            // Upward: the sheet rises until expanded before its content scrolls.
            if (newTop < minOffset) {
                // From top 500 with minOffset 400, dy 150 gives newTop 350; only 100 is consumed,
                // the sheet stops at 400 and the other 50 is left for the content.
                consumed[1] = currentTop - minOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_EXPANDED);
            } else {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            // Downward once the content is at its top: the sheet follows.
            if (newTop <= maxOffset || hideable) {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            } else {
                // From top 760 with maxOffset 800, not hideable, dy -80 gives newTop 840; consumed
                // becomes -40, and the sheet stops collapsed at 800.
                consumed[1] = currentTop - maxOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_COLLAPSED);
            }
        }
        // Position is reported after every pre-scroll, even one that moved nothing.
        dispatchOnSlide(child.getTop());
        // The direction of the last step decides the settle when the scroll stops.
        lastNestedScrollDy = dy;
        nestedScrolled = true;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, View child, View target) {
        // A sheet resting at the expanded top becomes expanded without a settle, whatever
        // scrolled.
        if (child.getTop() == minOffset) {
            setStateInternal(STATE_EXPANDED);
            return;
        }
        if (target != nestedScrollingChild || !nestedScrolled) {
            return;
        }
        int top;
        int targetState;
        // A last move upward expands.
        if (lastNestedScrollDy > 0) {
            top = minOffset;
            targetState = STATE_EXPANDED;
        } else if (hideable && shouldHide(child, getYVelocity())) {
            top = parentHeight;
            targetState = STATE_HIDDEN;
        } else if (lastNestedScrollDy == 0) {
            int currentTop = child.getTop();
            // With no last direction the sheet goes to whichever of the two tops is nearer.
            if (Math.abs(currentTop - minOffset) < Math.abs(currentTop - maxOffset)) {
                top = minOffset;
                targetState = STATE_EXPANDED;
            } else {
                top = maxOffset;
                targetState = STATE_COLLAPSED;
            }
        } else {
            top = maxOffset;
            targetState = STATE_COLLAPSED;
        }
        // Settles when there is distance to cover; otherwise the state is set at once.
        if (viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(this, child, targetState));
        } else {
            setStateInternal(targetState);
        }
        nestedScrolled = false;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout parent, View child, View target, float velocityX, float velocityY) {
        // While the sheet is not expanded, flings of the scrolling child are consumed; once
        // expanded, the superclass decides.
        return target == nestedScrollingChild
                && (state != STATE_EXPANDED || super.onNestedPreFling(parent, child, target, velocityX, velocityY));
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Moves the sheet to the state (3, 4, or 5 when hideable) with an animation. Before the sheet
     * is laid out the state is only recorded.
     */
    public final void setState(int state) {
        if (state == this.state) {
            return;
        }
        if (sheetView == null) {
            // Before the first layout only a resting state is recorded, and hidden only when the
            // sheet is hideable; other values are dropped.
            if (state == STATE_COLLAPSED || state == STATE_EXPANDED || (hideable && state == STATE_HIDDEN)) {
                this.state = state;
            }
            return;
        }
        View child = sheetView;
        ViewParent parent = child.getParent();
        // A pending layout would change the offsets, so the settle is posted to start after it.
        if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(child)) {
            child.post(new ViewSettleRunnable(this, child, state));
        } else {
            startSettlingAnimation(child, state);
        }
    }

    public final int getState() {
        return state;
    }

    void setStateInternal(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        // The state changes even when no callback is set or the sheet is not laid out yet.
        if (sheetView != null && callback != null) {
            callback.onStateChanged(sheetView, state);
        }
    }

    private void reset() {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    boolean shouldHide(View child, float yvel) {
        // A sheet above the collapsed top never hides.
        if (child.getTop() < maxOffset) {
            return false;
        }
        float newTop = child.getTop() + yvel * HIDE_FRICTION;
        // With maxOffset 800 and peek 200, top 820 at 1000 px/s projects to 920, and 120/200 = 0.6
        // hides; at rest, 20/200 = 0.1 does not.
        return Math.abs(newTop - maxOffset) / (float) peekHeight > HIDE_THRESHOLD;
    }

    /**
     * Depth-first in child order, and the view itself counts, so the first NestedScrollingChild
     * found wins.
     */
    private View findScrollingChild(View view) {
        if (view instanceof NestedScrollingChild) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    private float getYVelocity() {
        // Pixels per second, capped at maximumVelocity, read from the tracker filled by the touch
        // methods.
        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
        return velocityTracker.getYVelocity(activePointerId);
    }

    int constrain(int amount, int low, int high) {
        // Clamps into the closed range: constrain(5, 0, 3) gives 3 and constrain(-1, 0, 3) gives
        // 0.
        return amount < low ? low : (amount > high ? high : amount);
    }

    void startSettlingAnimation(View child, int state) {
        int top;
        if (state == STATE_COLLAPSED) {
            top = maxOffset;
        } else if (state == STATE_EXPANDED) {
            top = minOffset;
        } else if (hideable && state == STATE_HIDDEN) {
            top = parentHeight;
        } else {
            // Moving states, unknown values and hidden on a sheet that cannot hide are rejected.
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        if (viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            // The runnable gets the target state so it can set it when the settle ends.
            ViewCompat.postOnAnimation(child, new SettleRunnable(this, child, state));
        } else {
            setStateInternal(state);
        }
    }

    /**
     * Tells the callback how far the sheet is out: 0 collapsed, 1 expanded, below 0 towards
     * hidden.
     */
    void dispatchOnSlide(int top) {
        if (sheetView != null && callback != null) {
            if (top > maxOffset) {
                // Below the collapsed top the value is negative: top 900 with maxOffset 800 and
                // parent 1000 gives -0.5.
                callback.onSlide(sheetView, (float) (maxOffset - top) / (parentHeight - maxOffset));
            } else {
                // Between the collapsed and expanded tops: top 600 with maxOffset 800 and
                // minOffset 400 gives 0.5.
                callback.onSlide(sheetView, (float) (maxOffset - top) / (maxOffset - minOffset));
            }
        }
    }

    /**
     * The behaviour of a view that declares this class as its layout_behavior.
     */
    public static WrapBottomSheetBehavior from(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a child of a CoordinatorLayout can carry a behaviour.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof WrapBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with WrapBottomSheetBehavior");
        }
        return (WrapBottomSheetBehavior) behavior;
    }

    protected static class SavedState extends AbsSavedState {
        /**
         * Sheet state written after the superclass state and read back in the same order.
         */
        final int state;

        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            state = source.readInt();
        }

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.state = state;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }

        /**
         * The parcel creator is built through ParcelableCompat from the given creator.
         */
        public static final Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());
    }
}
