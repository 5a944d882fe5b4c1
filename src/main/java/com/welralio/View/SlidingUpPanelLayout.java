/*
 * Lays out a main view above a panel whose top is computed from slideOffset, and moves the panel
 * by drag or animation through DragHelper. The main view is measured to end where the collapsed
 * panel begins. Touches reach the helper only when they start on the drag view and do not turn
 * horizontal. The helper's callback clamps the panel between the collapsed and expanded tops,
 * turns each move into a new slideOffset for listeners, and on release picks a target top.
 * setPanelState and setPanelHeight animate through smoothSlideTo, which posts continueSettling on
 * each frame until the helper stops. When the helper goes idle, the resting offset decides the
 * final state. Until the next layout, firstLayout makes state changes only recorded, and onLayout
 * places the panel directly.
 */
package com.welralio.View;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Layout of two children: the main content, and a panel that rises from the bottom. Collapsed, the
 * panel shows its top panelHeight pixels; dragged or set expanded, it shows all of itself; anchored,
 * it stops at anchorPoint of its slide range. A click on the drag view (the panel) opens or closes
 * it. Listeners hear the slide offset, 0 collapsed to 1 expanded, and every state change.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * Converted to pixels in the constructor, rounded to the nearest pixel: at density 2 it is
     * 136.
     */
    private static final int DEFAULT_PANEL_HEIGHT = 68; // dp

    /**
     * Pixels of the panel shown when collapsed; it also shortens the main view.
     */
    private int panelHeight;
    /**
     * The main view is child 0, and the panel is child 1, which also serves as the drag view.
     */
    private View mainView;
    private View slideableView;
    private View dragView;
    PanelState panelState = PanelState.COLLAPSED;
    /**
     * 0 collapsed, 1 expanded, below 0 towards hidden.
     */
    private float slideOffset;
    /**
     * Pixels between the collapsed and expanded tops, set in onMeasure as the panel's measured
     * height minus panelHeight; a panel of 800 with panelHeight 136 gives 664.
     */
    private int slideRange;
    /**
     * Where anchoring stops, as a part of the slide range; 1 means no anchor.
     */
    float anchorPoint = 1.f;
    /**
     * Set when a gesture starts off the drag view or turns horizontal; tryCaptureView refuses
     * while it holds.
     */
    private boolean unableToDrag;
    private boolean touchEnabled = true;
    private float initialMotionX;
    private float initialMotionY;
    /**
     * True until onLayout runs, and again after attach, detach or a height change; while true,
     * onLayout derives slideOffset from panelState.
     */
    private boolean firstLayout = true;
    /**
     * A copy-on-write list lets a listener change the list while being notified.
     */
    private final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    private final DragHelper dragHelper;
    /**
     * One shared runnable is posted for every settle frame.
     */
    private final Runnable settleRunnable = this::continueSettling;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adding 0.5 before the cast rounds to the nearest pixel.
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT * context.getResources().getDisplayMetrics().density + 0.5f);
        dragHelper = new DragHelper(this, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by position, so the XML order fixes which is the main view and which
        // the panel.
        mainView = getChildAt(0);
        slideableView = getChildAt(1);
        setDragView(slideableView);
    }

    private void setDragView(View view) {
        dragView = view;
        if (dragView != null) {
            // Clickable makes taps on the panel reach the click listener, while drags still go
            // through the intercept.
            dragView.setClickable(true);
            dragView.setFocusable(false);
            dragView.setFocusableInTouchMode(false);
            dragView.setOnClickListener(new PanelClickListener(this));
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public boolean isTouchEnabled() {
        // A hidden panel takes no touches, and neither does a layout without a panel.
        return touchEnabled && slideableView != null && panelState != PanelState.HIDDEN;
    }

    /**
     * Height of the collapsed panel, in pixels. A collapsed panel moves to the new height.
     */
    public void setPanelHeight(int height) {
        if (panelHeight == height) {
            return;
        }
        panelHeight = height;
        // Before the first layout no extra pass is needed, since the layout will run anyway.
        if (!firstLayout) {
            requestLayout();
        }
        if (panelState == PanelState.COLLAPSED) {
            // Slides a collapsed panel to the new collapsed top; before the first layout
            // smoothSlideTo does nothing, and the layout places it.
            smoothSlideTo(0);
            invalidate();
        }
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Moves the panel to the state with an animation; before the first layout the state is only
     * recorded. A panel being dragged by the finger ignores the call.
     */
    public void setPanelState(PanelState state) {
        if (dragHelper.getViewDragState() == DragHelper.STATE_SETTLING) {
            // A running settle is stopped where it would end before the checks below, so its state
            // change reaches listeners even when the call is then refused.
            dragHelper.abort();
        }
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        // The call is ignored when the layout is disabled, when it has no panel after its first
        // layout, when the state is already current, or during a drag.
        if (!isEnabled() || (!firstLayout && slideableView == null) || state == panelState || panelState == PanelState.DRAGGING) {
            return;
        }
        if (firstLayout) {
            // Only recorded; onLayout turns it into a slide offset.
            setPanelStateInternal(state);
            return;
        }
        if (panelState == PanelState.HIDDEN) {
            // A hidden panel was made invisible when it came to rest, so it is shown again and
            // relaid out before it slides.
            slideableView.setVisibility(View.VISIBLE);
            requestLayout();
        }
        switch (state) {
            case ANCHORED:
                smoothSlideTo(anchorPoint);
                break;
            case COLLAPSED:
                smoothSlideTo(0);
                break;
            case EXPANDED:
                smoothSlideTo(1.0f);
                break;
            case HIDDEN:
                // The hidden offset puts the panel's top one panelHeight below the collapsed top.
                // With range 664 and panelHeight 136 that offset is about -0.205.
                smoothSlideTo(computeSlideOffset(computePanelTopPosition(0.0f) + panelHeight));
                break;
        }
    }

    private void setPanelStateInternal(PanelState state) {
        if (panelState == state) {
            return;
        }
        PanelState oldState = panelState;
        panelState = state;
        // Hiding changes how tall onMeasure makes the main view, so it is measured again.
        if (oldState == PanelState.HIDDEN || state == PanelState.HIDDEN) {
            requestLayout();
        }
        // Listeners hear only real changes, with the old and new state.
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(this, oldState, state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The next layout re-derives the panel position from panelState instead of keeping the old
        // offset.
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only a gone main view is skipped; a gone panel is still measured, so slideRange is
            // still set.
            if (child.getVisibility() == GONE && i == 0) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int height = layoutHeight;
            // The main content ends where the collapsed panel begins.
            if (child == mainView && panelState != PanelState.HIDDEN) {
                // When hidden, the main view fills the whole height, since no collapsed panel sits
                // below it.
                height -= panelHeight;
            }
            child.measure(childSpec(lp.width, layoutWidth), childSpec(lp.height, height));
            if (child == slideableView) {
                // Recomputed on every measure, so a panel whose height changes gets a new range.
                slideRange = slideableView.getMeasuredHeight() - panelHeight;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * WRAP_CONTENT may use up to the available space, MATCH_PARENT takes exactly that, and a size
     * in pixels is taken exactly.
     */
    private static int childSpec(int size, int available) {
        if (size == LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        } else if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            // A DRAGGING or COLLAPSED state both lay out collapsed, at offset 0.
            switch (panelState) {
                case EXPANDED:
                    slideOffset = 1.0f;
                    break;
                case ANCHORED:
                    slideOffset = anchorPoint;
                    break;
                case HIDDEN:
                    slideOffset = computeSlideOffset(computePanelTopPosition(0.0f) + panelHeight);
                    break;
                default:
                    slideOffset = 0.f;
                    break;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A gone panel is skipped only on the first layout; later it keeps being laid out.
            if (child.getVisibility() == GONE && (i == 0 || firstLayout)) {
                continue;
            }
            // Every child but the panel starts at the top padding, and all start at the left
            // padding.
            int childTop = child == slideableView ? computePanelTopPosition(slideOffset) : getPaddingTop();
            child.layout(getPaddingLeft(), childTop, getPaddingLeft() + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            // A new height changes every top, so the next layout re-derives the offset from the
            // state.
            firstLayout = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled()) {
            // Stops any settle where it would end and refuses the gesture.
            dragHelper.abort();
            return false;
        }
        int action = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();
        // Distances from the down point; on a down they are stale but not used.
        float adx = Math.abs(x - initialMotionX);
        float ady = Math.abs(y - initialMotionY);
        int dragSlop = dragHelper.getTouchSlop();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                unableToDrag = false;
                initialMotionX = x;
                initialMotionY = y;
                // Whole-gesture decision: a touch that starts off the drag view never drags the
                // panel.
                if (!isViewUnder(dragView, (int) x, (int) y)) {
                    dragHelper.cancel();
                    unableToDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move past the slop is left to the children for the rest of the
                // gesture.
                if (ady > dragSlop && adx > ady) {
                    dragHelper.cancel();
                    unableToDrag = true;
                    return false;
                }
                // An expanded panel lets its content scroll: upwards always, downwards until the
                // content is back at its top.
                if (panelState == PanelState.EXPANDED && ady > dragSlop
                        && (y < initialMotionY || canScrollUp(slideableView, (int) x, (int) y - slideableView.getTop()))) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragHelper.isDragging()) {
                    // The release must reach the helper so the panel settles; returning true keeps
                    // the event stream.
                    dragHelper.processTouchEvent(ev);
                    return true;
                }
                break;
        }
        // Otherwise the helper decides, capturing the panel once the vertical slop is passed.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !isTouchEnabled()) {
            return super.onTouchEvent(ev);
        }
        // Every event is consumed while touch is enabled, so the rest of the gesture comes here.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * Goes down to the topmost child under the point, shifting the point into each child's
     * coordinates, and reports true as soon as a view on the way can scroll content up.
     */
    private boolean canScrollUp(View view, int x, int y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    return canScrollUp(child, x - child.getLeft(), y - child.getTop());
                }
            }
        }
        return false;
    }

    private boolean isViewUnder(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] viewLocation = new int[2];
        // Screen positions let the drag view sit at any depth. A parent at screen y 200 with a
        // touch at y 50 gives screenY 250.
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    /**
     * Top of the panel at the slide offset.
     */
    private int computePanelTopPosition(float offset) {
        // With a height of 1000, no padding, panelHeight 136 and range 664: offset 0 gives 864,
        // offset 1 gives 200, and 0.5 gives 532.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange);
    }

    private float computeSlideOffset(int topPosition) {
        // The inverse of computePanelTopPosition: top 532 gives (864 - 532) / 664 = 0.5, and a top
        // of 1000 gives about -0.205.
        return (float) (computePanelTopPosition(0) - topPosition) / slideRange;
    }

    private void onPanelDragged(int newTop) {
        // Runs on each drag move and each settle frame, so the state reads DRAGGING until the
        // helper goes idle.
        setPanelStateInternal(PanelState.DRAGGING);
        slideOffset = computeSlideOffset(newTop);
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelSlide(slideableView, slideOffset);
        }
    }

    private boolean smoothSlideTo(float offset) {
        // Before the first layout there is nothing to slide: the layout places the panel.
        if (!isEnabled() || slideableView == null || firstLayout) {
            // Refused when disabled or without a panel.
            return false;
        }
        if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), computePanelTopPosition(offset))) {
            // A hidden panel is invisible, so children are shown before the animation begins.
            setAllChildrenVisible();
            // Frames are posted only when a settle actually started.
            ViewCompat.postOnAnimation(this, settleRunnable);
            return true;
        }
        return false;
    }

    private void continueSettling() {
        // true asks the helper to post its idle change instead of making it during this frame.
        if (dragHelper.continueSettling(true)) {
            // Disabling the layout mid-settle jumps the panel to its end.
            if (!isEnabled()) {
                dragHelper.abort();
                return;
            }
            ViewCompat.postOnAnimation(this, settleRunnable);
        }
    }

    private void setAllChildrenVisible() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == INVISIBLE) {
                child.setVisibility(VISIBLE);
            }
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be captured, and only while the gesture has not been refused.
            return !unableToDrag && child == slideableView;
        }

        /**
         * Once the panel rests, its state follows from where it stopped.
         */
        @Override
        public void onViewDragStateChanged(int state) {
            // Intermediate states are ignored; only coming to rest decides the state.
            if (dragHelper.getViewDragState() != DragHelper.STATE_IDLE) {
                return;
            }
            slideOffset = computeSlideOffset(slideableView.getTop());
            // Tops are whole pixels, so a panel at the expanded or collapsed top gives exactly 1
            // or 0.
            if (slideOffset == 1) {
                setPanelStateInternal(PanelState.EXPANDED);
            } else if (slideOffset == 0) {
                setPanelStateInternal(PanelState.COLLAPSED);
            } else if (slideOffset < 0) {
                setPanelStateInternal(PanelState.HIDDEN);
                // Invisible until setPanelState, a settle or a capture shows it again.
                slideableView.setVisibility(View.INVISIBLE);
            } else {
                // Any rest strictly between collapsed and expanded counts as anchored.
                setPanelStateInternal(PanelState.ANCHORED);
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            setAllChildrenVisible();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onPanelDragged(top);
            invalidate();
        }

        /**
         * A fling goes on to the anchor or the end in its direction; a slow release goes to the
         * nearest of collapsed, anchored and expanded.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Screen y grows downward, so a positive direction means an upward fling.
            float direction = -yvel;
            int target;
            // With anchorPoint 1 there is no anchor stop: an upward fling goes to expanded and a
            // downward one from below 1 to collapsed.
            if (direction > 0 && slideOffset <= anchorPoint) {
                target = computePanelTopPosition(anchorPoint);
            } else if (direction > 0 && slideOffset > anchorPoint) {
                target = computePanelTopPosition(1.0f);
            } else if (direction < 0 && slideOffset >= anchorPoint) {
                target = computePanelTopPosition(anchorPoint);
            } else if (direction < 0 && slideOffset < anchorPoint) {
                target = computePanelTopPosition(0.0f);
            } else if (slideOffset >= (1.f + anchorPoint) / 2) {
                target = computePanelTopPosition(1.0f);
            } else if (slideOffset >= anchorPoint / 2) {
                target = computePanelTopPosition(anchorPoint);
            } else {
                target = computePanelTopPosition(0.0f);
            }
            // Allowed here because the helper is inside its release call; the settle keeps the
            // finger's speed.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), target)) {
                ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, settleRunnable);
            }
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // The helper uses this range for slow settle durations.
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int collapsedTop = computePanelTopPosition(0.f);
            int expandedTop = computePanelTopPosition(1.0f);
            // The expanded top is the smaller number, so a drag stays between expanded and
            // collapsed and cannot reach hidden.
            return Math.min(Math.max(top, expandedTop), collapsedTop);
        }
    }
}
