/*
 * Turns a parent's touch stream into vertical moves of one child, and animates that child to a
 * target top. Each touch passes through shouldInterceptTouchEvent and then, once the parent owns
 * the gesture, through processTouchEvent. Both record the first pointer, feed one shared
 * VelocityTracker, and capture the child under the finger through tryCaptureViewForDrag, which
 * asks the callback. While dragging, dragBy moves the child by the clamped finger delta. On lift,
 * dispatchViewReleased hands the clamped velocity to the callback, which may start a settle. A
 * settle runs an OverScroller, and the owner calls continueSettling each frame until it returns
 * false.
 */
package com.welralio.View;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Vertical drag and settle helper of SlidingUpPanelLayout. It captures a child of the parent for
 * dragging, moves it with the finger within the callback's clamp, and settles it to a target top
 * with an ease-out animation; the callback hears every move, release and drag state change. The
 * state is 0 (idle), 1 (dragging) or 2 (settling).
 */
public class DragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Marks that no pointer is followed; cancel and smoothSlideViewTo reset activePointerId to it.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Milliseconds added once to every slow settle, and again per full drag range covered, so a
     * settle across the whole range takes 512 ms.
     */
    private static final int BASE_SETTLE_DURATION = 256;
    /**
     * Upper bound, in milliseconds, on the result of computeSettleDuration.
     */
    private static final int MAX_SETTLE_DURATION = 600;

    private final ViewGroup parentView;
    private final ViewDragHelper.Callback callback;
    private final OverScroller scroller;
    private final int touchSlop;
    private final float maxVelocity;
    private final float minVelocity;
    /**
     * Posted by continueSettling when callbacks are deferred; every setDragState removes a pending
     * post first, so a late post cannot override a newer state.
     */
    private final Runnable setIdleRunnable = new StateResetRunnable(this);

    /**
     * Changed only through setDragState, so the callback hears each real change.
     */
    private int dragState;
    /**
     * Set by a capture or by smoothSlideViewTo, and cleared when the state goes idle; the move and
     * settle methods use it.
     */
    private View capturedView;
    private int activePointerId = INVALID_POINTER;
    /**
     * initialX and initialY are where the gesture went down, used for the slop test and to find
     * the child; lastY is the previous Y, used for drag deltas.
     */
    private float initialX;
    private float initialY;
    private float lastY;
    private VelocityTracker velocityTracker;
    /**
     * True only while the callback's onViewReleased runs, the one window in which
     * settleCapturedViewAt is allowed.
     */
    private boolean releaseInProgress;

    public DragHelper(ViewGroup parentView, ViewDragHelper.Callback callback) {
        this.parentView = parentView;
        this.callback = callback;
        // Slop and fling velocities come scaled to the screen density, so thresholds are in pixels
        // and pixels per second.
        ViewConfiguration configuration = ViewConfiguration.get(parentView.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
        minVelocity = configuration.getScaledMinimumFlingVelocity();
        // The scroller's interpolator shapes every settle animation started by startScroll.
        scroller = new OverScroller(parentView.getContext(), new EaseOutQuintInterpolator());
    }

    public int getViewDragState() {
        return dragState;
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public boolean isDragging() {
        return dragState == STATE_DRAGGING;
    }

    /**
     * A call with the current state still removes the pending idle post, but it does not notify
     * the callback.
     */
    void setDragState(int state) {
        parentView.removeCallbacks(setIdleRunnable);
        if (dragState != state) {
            dragState = state;
            // The callback runs before capturedView is cleared.
            callback.onViewDragStateChanged(state);
            if (dragState == STATE_IDLE) {
                capturedView = null;
            }
        }
    }

    /**
     * Forgets the gesture in progress.
     */
    public void cancel() {
        // Only the pointer and the tracker are dropped; the drag state and the captured view stay
        // as they were.
        activePointerId = INVALID_POINTER;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Stops a settle where the animation would end, and goes idle.
     */
    public void abort() {
        cancel();
        if (dragState == STATE_SETTLING) {
            int oldX = scroller.getCurrX();
            int oldY = scroller.getCurrY();
            // abortAnimation jumps the scroller to its final position. If a settle from top 400 to
            // 100 is at 250, oldY is 250 and newY is 100, and the view is moved to 100 in one
            // step.
            scroller.abortAnimation();
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            ViewCompat.offsetTopAndBottom(capturedView, newY - capturedView.getTop());
            // The callback hears the jump measured from the scroller's previous position.
            callback.onViewPositionChanged(capturedView, newX, newY, newX - oldX, newY - oldY);
        }
        setDragState(STATE_IDLE);
    }

    /**
     * Starts settling child to the position; false when it is there already. Call continueSettling
     * on every animation frame until it returns false.
     */
    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        capturedView = child;
        // No pointer takes part, so the settle gets velocity 0 and its duration follows from
        // distance alone.
        activePointerId = INVALID_POINTER;
        return forceSettleCapturedViewAt(finalLeft, finalTop, 0);
    }

    /**
     * Settles the released view, keeping the speed of the finger; only from onViewReleased.
     */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!releaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        // Runs before processTouchEvent calls cancel, so the tracker and the pointer id are still
        // valid here; the velocity is in pixels per second, capped at maxVelocity.
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        return forceSettleCapturedViewAt(finalLeft, finalTop, (int) velocityTracker.getYVelocity(activePointerId));
    }

    private boolean forceSettleCapturedViewAt(int finalLeft, int finalTop, int yvel) {
        int startLeft = capturedView.getLeft();
        int startTop = capturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        // With no distance to cover, any animation is stopped and the state goes idle. The false
        // result tells the caller not to post frames.
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        // Left and top are both animated, but the duration is worked out from the vertical
        // distance only.
        scroller.startScroll(startLeft, startTop, dx, dy, computeSettleDuration(dy, yvel));
        setDragState(STATE_SETTLING);
        return true;
    }

    /**
     * A fling settles in about the time its speed needs; otherwise longer distances take longer.
     */
    private int computeSettleDuration(int dy, int yvel) {
        // A speed below minVelocity counts as 0, which selects the distance-based duration.
        int velocity = (int) clampMag(yvel, minVelocity, maxVelocity);
        // At least 1, so a zero drag range cannot divide by zero.
        int range = Math.max(1, callback.getViewVerticalDragRange(capturedView));
        int duration;
        if (velocity != 0) {
            int half = parentView.getHeight() / 2;
            float ratio = Math.min(1f, (float) Math.abs(dy) / Math.max(1, parentView.getHeight()));
            // The distance grows from the panel's half height, bent by a sine of the covered
            // share. For a height of 1000 and dy of 500, the ratio is 0.5, the sine is 0 and the
            // distance is 500.
            float distance = half + half * (float) Math.sin((ratio - 0.5f) * 0.3f * Math.PI / 2.0f);
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            // For dy 300 over a range of 600: (0.5 + 1) * 256 = 384 ms.
            duration = (int) (((float) Math.abs(dy) / range + 1) * BASE_SETTLE_DURATION);
        }
        return Math.min(duration, MAX_SETTLE_DURATION);
    }

    /**
     * Keeps the sign but forces the magnitude into range. With min 50 and max 8000, -30 gives 0
     * and -9000 gives -8000.
     */
    private float clampMag(float value, float absMin, float absMax) {
        float absValue = Math.abs(value);
        if (absValue < absMin) {
            return 0;
        }
        if (absValue > absMax) {
            return value > 0 ? absMax : -absMax;
        }
        return value;
    }

    /**
     * Moves the settling view one animation step. With deferCallbacks the idle state is posted
     * instead of set at once.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        if (dragState == STATE_SETTLING) {
            // Advances the scroller to this frame; false means the animation has finished.
            boolean keepGoing = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // Deltas are taken from the view's actual position, so the view lands on the
            // scroller's point even if it was moved elsewhere.
            int dx = x - capturedView.getLeft();
            int dy = y - capturedView.getTop();
            if (dx != 0) {
                ViewCompat.offsetLeftAndRight(capturedView, dx);
            }
            if (dy != 0) {
                ViewCompat.offsetTopAndBottom(capturedView, dy);
            }
            if (dx != 0 || dy != 0) {
                callback.onViewPositionChanged(capturedView, x, y, dx, dy);
            }
            // The scroller may still report running when it is already at its end; stopping here
            // avoids frames that change nothing.
            if (keepGoing && x == scroller.getFinalX() && y == scroller.getFinalY()) {
                scroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                // Deferred, the state stays settling until the posted runnable runs, so this
                // method keeps returning true until then.
                if (deferCallbacks) {
                    parentView.post(setIdleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        // True while more frames are needed; the owner reposts only on true.
        return dragState == STATE_SETTLING;
    }

    /**
     * True once a vertical drag past the touch slop has captured a child.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A new down starts a fresh gesture, with a fresh tracker and pointer.
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        trackVelocity(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = lastY = ev.getY();
                // Only the first pointer is followed; other fingers are ignored.
                activePointerId = ev.getPointerId(0);
                // A finger on a settling view catches it.
                if (dragState == STATE_SETTLING) {
                    View child = findTopChildUnder((int) initialX, (int) initialY);
                    if (child == capturedView) {
                        // Capture switches the state to dragging, so continueSettling stops moving
                        // the view and the finger takes over.
                        tryCaptureViewForDrag(child, activePointerId);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(activePointerId);
                // The followed pointer is not in this event; skip it.
                if (index < 0) {
                    break;
                }
                float y = ev.getY(index);
                if (dragState == STATE_IDLE && Math.abs(y - initialY) > touchSlop) {
                    // Uses the down point, so the child where the finger started is captured, even
                    // if the finger has since left it.
                    tryCaptureViewForDrag(findTopChildUnder((int) initialX, (int) initialY), activePointerId);
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        // The parent intercepts once a child is captured.
        return dragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        trackVelocity(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = lastY = ev.getY();
                activePointerId = ev.getPointerId(0);
                // The parent already handles this touch, so dragging starts without waiting for
                // the slop.
                tryCaptureViewForDrag(findTopChildUnder((int) initialX, (int) initialY), activePointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float y = ev.getY(index);
                if (dragState == STATE_DRAGGING) {
                    // The delta is cut to whole pixels each event, and lastY keeps the exact
                    // value, so from 100.0 to 103.7 the child moves 3 and the 0.7 is not carried
                    // over.
                    dragBy((int) (y - lastY));
                } else if (Math.abs(y - initialY) > touchSlop) {
                    // Unlike the intercept path, this looks up the child under the current point.
                    tryCaptureViewForDrag(findTopChildUnder((int) ev.getX(index), (int) y), activePointerId);
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    // Clamping makes a lift slower than minVelocity report 0, which the callback
                    // can treat as a slow release.
                    dispatchViewReleased(clampMag(velocityTracker.getYVelocity(activePointerId), minVelocity, maxVelocity));
                }
                // cancel comes after the release, so settleCapturedViewAt inside the callback
                // still has the tracker.
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING) {
                    // A cancelled gesture is released with no velocity.
                    dispatchViewReleased(0);
                }
                cancel();
                break;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void dragBy(int dy) {
        int oldTop = capturedView.getTop();
        // The callback decides the allowed top; the horizontal position is never changed by a
        // drag.
        int top = callback.clampViewPositionVertical(capturedView, oldTop + dy, dy);
        // A clamped move that changes nothing fires no callback.
        if (top != oldTop) {
            ViewCompat.offsetTopAndBottom(capturedView, top - oldTop);
            callback.onViewPositionChanged(capturedView, capturedView.getLeft(), top, 0, top - oldTop);
        }
    }

    private void dispatchViewReleased(float yvel) {
        releaseInProgress = true;
        // The horizontal velocity passed is always 0.
        callback.onViewReleased(capturedView, 0, yvel);
        releaseInProgress = false;
        // If the callback did not start a settle, the helper is still dragging and goes idle here.
        if (dragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    private boolean tryCaptureViewForDrag(View child, int pointerId) {
        // The child is already held by this pointer, so nothing changes and no callbacks fire.
        if (child == capturedView && activePointerId == pointerId && dragState == STATE_DRAGGING) {
            return true;
        }
        // A null child, or a refusal by the callback, leaves the state untouched.
        if (child != null && callback.tryCaptureView(child, pointerId)) {
            capturedView = child;
            activePointerId = pointerId;
            callback.onViewCaptured(child, pointerId);
            setDragState(STATE_DRAGGING);
            return true;
        }
        return false;
    }

    private View findTopChildUnder(int x, int y) {
        // Children are tested from last to first, so the one drawn on top wins; bounds are
        // half-open, in parent coordinates.
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View child = parentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
