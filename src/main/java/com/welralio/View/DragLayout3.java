/*
 * A FrameLayout whose content is dragged downward by vertical touch moves and, on release, is
 * animated by a Scroller to one of three resting scroll positions. On ACTION_DOWN,
 * onInterceptTouchEvent records the finger's raw Y in downY and lastY, and it claims a later move
 * once that distance passes the paging touch slop. onTouchEvent then scrolls by each move's delta,
 * keeping scrollY at 0 or below. On ACTION_UP it picks closed, half or full from the size of
 * scrollY, tells the listener true for half and false for full, and starts the animation that
 * computeScroll advances frame by frame.
 */
package com.welralio.View;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.welralio.Util.ScreenUtils;
import com.welralio.Util.functional.Consumer;

public class DragLayout3 extends FrameLayout {
    private Scroller scroller;
    private int touchSlop;
    private float downY;
    private float currentY;
    private float lastY;

    private int topOffset;
    /**
     * Half the screen height; both snap thresholds on release are derived from it.
     */
    private int halfHeight;
    private int screenHeight;

    private int closedState = 0;
    private int halfState = 1;
    private int fullState = 2;

    private int state = closedState;

    private Consumer<Boolean> listener;


    private int getYPosition() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1];
    }

    public DragLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        topOffset = 0;

        screenHeight = ScreenUtils.getScreenSize().y;
        // With a screen height of 2000 this is 1000, giving thresholds of 500 and 1500 on release.
        halfHeight = (int) (screenHeight ) / 2;
    }

    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()){
            scrollTo(0,scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = event.getRawY();
                // The distance compared is the one stored from the previous event, before lastY is
                // updated.
                float absY = Math.abs(lastY - downY);
                lastY = currentY;
                if (absY > touchSlop) {
                    return true;
                }
                break;
            default:
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for(int i=0;i<getChildCount();i++){
            View childView = getChildAt(i);
            measureChild(childView,widthMeasureSpec,heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int scrollY = 0;
        switch(event.getAction()){
            case MotionEvent.ACTION_MOVE:
                currentY = event.getRawY();

                float dy = lastY - currentY;

                // Dragging down gives a negative scrollY. A move that would push it above 0 is
                // pinned at 0 and lastY is left unchanged.
                if (getScrollY() + dy > 0) {
                    scrollTo(0, 0);
                    return true;
                } else {
                    scrollBy(0, (int) dy);
                    lastY = currentY;
                }
                break;
            case MotionEvent.ACTION_UP:

                scrollY = getScrollY();
                int deltaY = 0;

                // With halfHeight 1000: scrollY -300 snaps to closed (delta 300, ends at
                // -topOffset = 0); -1200 snaps to half (delta 200, ends at -1000); -1600 snaps to
                // full (delta 1600 - 2000 + 800 = 400, ends at -1200).
                if(Math.abs(scrollY)< halfHeight/2 &&  scrollY < 0){
                    deltaY = Math.abs(scrollY) - topOffset;
                    state = closedState;
                }else if(Math.abs(scrollY) > (halfHeight * 1.5)){
                    deltaY = Math.abs(scrollY)  - screenHeight +800;
                    state = fullState;
                    if(listener != null){
                        listener.consume(false);
                    }
                }else{
                    deltaY = Math.abs(scrollY)  - halfHeight ;
                    state = halfState;
                    if(listener != null){
                        listener.consume(true);
                    }
                }
                // startScroll only sets the target; the invalidate that follows starts the frame
                // loop in computeScroll.
                scroller.startScroll(0,getScrollY(),0,deltaY);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setListener(Consumer<Boolean> listener) {
        this.listener = listener;
    }
}
