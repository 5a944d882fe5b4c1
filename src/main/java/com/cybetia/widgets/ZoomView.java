/*
 * Shows a zoom control that starts as a small dot and, when the dot is tapped, grows a vertical
 * rail with a plus icon above it, a minus icon below it and a round thumb in the middle. The state
 * field drives both onDraw and onTouchEvent. A tap moves UNSELECT or CLOSED to FADING, and each
 * FADING frame stretches the rail until FADED. Dragging moves the thumb and reports vertical steps
 * to the IZoomMove listener, and lifting the finger settles in MOVED. A delayed closeRunnable then
 * switches to CLOSING, whose frames shrink the rail back to the dot, while onLayout fits the rail
 * to the height above the optional locate view.
 */
package com.cybetia.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;

/**
 * 地图放大缩小控件
 */
public class ZoomView extends View {

    private static Logger logger = Logger.getLogger(ZoomView.class);
    private boolean hasInit = false;

    /**
     * The listener must be set before the user drags, because scaleToMap calls it without a null
     * check on every drag step after the first.
     */
    public void setIZoomMove(IZoomMove IZoomMove) {
        mIZoomMove = IZoomMove;
    }

    private IZoomMove mIZoomMove;

    private Paint paint;
    /**
     * 消失时间间隔
     */
    private long delayedTime = 1000;

    //未选择状态的圆形图标位图
    private Bitmap bitmap_unselect;
    private Bitmap bitmap_circle;
    /**
     * onLayout replaces this with a copy scaled to fit the view; the fade animations draw scaled
     * copies and never change it.
     */
    private Bitmap bitmap_rail;
    private Bitmap bitmap_fangda;
    private Bitmap bitmap_suoxiao;
    private Bitmap tembitmap;
    //放大缩小比例
    private float baseScale = 1.0F;
    /**
     * Vertical scale of the rail during the animations: it rises from 0.05 past 1 while FADING,
     * falls toward 0 while CLOSING, and is reset to 0.05 once closed.
     */
    private float scale = 0.05F;
    private float moveY = 0.0F;
    private Matrix matrix = new Matrix();


    //状态机
    private STATUE state;
    /**
     * Recorded only when UNSELECT is drawn, then reused for hit tests and for the FADING and
     * CLOSED drawings.
     */
    private float centerY = 0.0F;
    private float centerX = 0.0F;
    /**
     * -9999.9 marks that there is no previous drag point, so the next move only records its
     * position.
     */
    private float lastY = -9999.9F;

    //锚点View  上下边界
    private View locateView;

    private boolean hasUpdateHeight = false;


    /**
     * Built without a looper argument, so closeRunnable runs on the thread that created the view,
     * and the state change and invalidate stay on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            tembitmap = (Bitmap) msg.obj;
            logger.e(tembitmap+"handler");
            super.handleMessage(msg);
        }

    };
    //View的状态
    private enum STATUE {
        //未选中
        UNSELECT,
        //渐现、停靠
        FADING,
        //选中
        FADED,
        //移动
        MOVING,
        MOVED,
        //消失
        CLOSING,
        CLOSED
    }

    public ZoomView(Context context) {
        super(context);
        initialize(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * 初始化操作
     *
     * @param context
     */
    private void initialize(Context context) {

        paint = new Paint();
        //初始状态设为不可见
        state = STATUE.UNSELECT;

        bitmap_unselect = BitmapFactory.decodeResource(getResources(), R.mipmap.aldyuandian_down);
        bitmap_circle = BitmapFactory.decodeResource(getResources(), R.mipmap.aldcircle);
        bitmap_rail = BitmapFactory.decodeResource(getResources(), R.mipmap.aldtiao1);
        bitmap_suoxiao = BitmapFactory.decodeResource(getResources(), R.mipmap.aldsuoxiao);
        bitmap_fangda = BitmapFactory.decodeResource(getResources(), R.mipmap.aldfangda);

    }

    /**
     * Optional view whose top bounds the control; when it is set, every layout pass resizes the
     * rail.
     */
    public void setLocateView(View locateTarget) {
        this.locateView = locateTarget;
    }

    /**
     * 按可用高度纵向缩放轨道位图
     */
    private void setScaleRail(int offset) {
        // The target height is the measured height minus both icons, 50 pixels and offset.
        // Dividing by the current rail height hits that target whatever scale the rail already
        // has. For example, height 600 with 40-pixel icons and offset 0 gives 470, so a 235-pixel
        // rail gets baseScale 2.0. The 50 covers the two 10-pixel gaps around the rail and leaves
        // 15 pixels at each end.
        baseScale = (this.getMeasuredHeight() - bitmap_suoxiao.getHeight() - bitmap_fangda.getHeight() - 50 - offset)
                * 1.0f / bitmap_rail.getHeight();
        matrix = new Matrix();
        matrix.postScale(1F, baseScale);
        // Only the height is scaled, and the copy replaces bitmap_rail, so all later draws and hit
        // tests use the fitted size.
        bitmap_rail = Bitmap.createBitmap(bitmap_rail, 0, 0, bitmap_rail.getWidth(),
                bitmap_rail.getHeight(), matrix, true);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (locateView != null) {
            // When b exceeds the locate view's top, the overlap is subtracted so the rail and
            // minus icon end above it.
            if (b > locateView.getTop()) {
                setScaleRail(b - locateView.getTop());
            } else {
                // Otherwise the rail is decoded again before scaling, so it is sized from the full
                // image instead of an earlier scaled copy.
                bitmap_rail = BitmapFactory.decodeResource(getResources(), R.mipmap.aldtiao1);
                setScaleRail(0);
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Each case draws one frame; FADING and CLOSING call invalidate themselves until their
            // scale limit is reached.
            switch (state) {
                case UNSELECT:
                    centerY = canvas.getHeight() / 2;
                    centerX = canvas.getWidth() / 2;
                    canvas.drawBitmap(bitmap_unselect, centerX - bitmap_unselect.getWidth() / 2,
                            centerY - bitmap_unselect.getHeight() / 2, paint);
                    break;
                case FADING:
                    // Clears the drag origin so the first move after opening does not report a
                    // jump from an old position.
                    lastY = -9999.9F;
                    //放大
                    scale += 0.05f;
                    matrix = new Matrix();
                    //缩放
                    matrix.postScale(1F, scale);
                    // The plus and minus icons are placed from this copy's height, so they ride on
                    // the rail ends as it grows.
                    Bitmap tembmp = Bitmap.createBitmap(bitmap_rail, 0, 0, bitmap_rail.getWidth(),
                            bitmap_rail.getHeight(), matrix, true);
                    if (tembmp != null) {
                        logger.d("ZoomView#onDraw --> tembmp:%d %d %d", tembmp.getHeight(), this.getMeasuredHeight(), canvas.getHeight());
                        canvas.drawBitmap(tembmp, centerX - tembmp.getWidth() / 2,
                                centerY - tembmp.getHeight() / 2, paint);
                        canvas.drawBitmap(bitmap_fangda, centerX - bitmap_fangda.getWidth() / 2,
                                centerY - tembmp.getHeight() / 2 - bitmap_fangda.getHeight() - 10, paint);
                        canvas.drawBitmap(bitmap_suoxiao, centerX - bitmap_suoxiao.getWidth() / 2,
                                centerY + tembmp.getHeight() / 2 + 10, paint);
                        canvas.drawBitmap(bitmap_circle, centerX - bitmap_circle.getWidth() / 2,
                                centerY - bitmap_circle.getHeight() / 2, paint);
                        // createBitmap can return the source bitmap itself, and recycling that
                        // would destroy bitmap_rail; matching hash codes skip the recycle.
                        if (tembmp.hashCode() != bitmap_rail.hashCode()) {
                            tembmp.recycle();
                        }
                    }
                    // Passing 1 clamps the scale, ends the animation and starts the timer that
                    // closes the control after delayedTime.
                    if (scale > 1) {
                        scale = 1F;
                        state = STATUE.FADED;
                        handler.postDelayed(closeRunnable, delayedTime);
                    } else {
                        invalidate();
                    }
                    break;
                case MOVING:
                    // The thumb is shifted up by moveY; because the touch handler only redraws
                    // while moveY is within half the rail height, the thumb stops at the rail
                    // ends.
                    canvas.drawBitmap(bitmap_rail, getWidth() / 2 - bitmap_rail.getWidth() / 2,
                            getHeight() / 2 - bitmap_rail.getHeight() / 2, paint);
                    canvas.drawBitmap(bitmap_fangda,
                            getWidth() / 2 - bitmap_fangda.getWidth() / 2,
                            getHeight() / 2 - bitmap_rail.getHeight() / 2 - bitmap_fangda.getHeight()
                                    - 10,
                            paint);
                    canvas.drawBitmap(bitmap_suoxiao, getWidth() / 2 - bitmap_suoxiao.getWidth() / 2,
                            getHeight() / 2 + bitmap_rail.getHeight() / 2 + 10, paint);
                    canvas.drawBitmap(bitmap_circle,
                            getWidth() / 2 - bitmap_circle.getWidth() / 2,
                            getHeight() / 2 - bitmap_circle.getHeight() / 2 - moveY, paint);
                    break;
                case MOVED:
                    canvas.drawBitmap(bitmap_rail, getWidth() / 2 - bitmap_rail.getWidth() / 2,
                            getHeight() / 2 - bitmap_rail.getHeight() / 2, paint);
                    canvas.drawBitmap(bitmap_fangda,
                            getWidth() / 2 - bitmap_fangda.getWidth() / 2,
                            getHeight() / 2 - bitmap_rail.getHeight() / 2 - bitmap_fangda.getHeight()
                                    - 10,
                            paint);
                    canvas.drawBitmap(bitmap_suoxiao, getWidth() / 2 - bitmap_suoxiao.getWidth() / 2,
                            getHeight() / 2 + bitmap_rail.getHeight() / 2 + 10, paint);
                    // The thumb goes back to the centre through a translation matrix, and the
                    // temporary copy is recycled right after drawing.
                    Matrix matrix1 = new Matrix();
                    matrix1.postTranslate(getWidth() / 2 - bitmap_circle.getWidth() / 2, getHeight() / 2
                            - bitmap_circle.getHeight() / 2);
                    Bitmap temBitmap = Bitmap.createBitmap(bitmap_circle, 0, 0, bitmap_circle.getWidth(),
                            bitmap_circle.getHeight(), matrix1, true);
                    canvas.drawBitmap(temBitmap,
                            matrix1,
                            paint);
                    temBitmap.recycle();
                    // Every draw in this state replaces any pending close task with a new one, so
                    // the panel closes delayedTime after the finger lifts.
                    handler.removeCallbacks(closeRunnable);
                    handler.postDelayed(closeRunnable, delayedTime);
                    break;

                case CLOSING:
                    // Each frame draws at the current scale, lowers it by 0.05 and invalidates,
                    // until the scale reaches 0 or below.
                    if (scale > 0) {
                        matrix = new Matrix();
                        matrix.postScale(1F, scale);
                        Bitmap tembmp2 = Bitmap.createBitmap(bitmap_rail, 0, 0, bitmap_rail.getWidth(),
                                bitmap_rail.getHeight(), matrix, true);
                        scale -= 0.05F;
                        canvas.drawBitmap(tembmp2, getWidth() / 2 - tembmp2.getWidth() / 2,
                                getHeight() / 2 - tembmp2.getHeight() / 2, paint);
                        canvas.drawBitmap(bitmap_fangda,
                                getWidth() / 2 - bitmap_fangda.getWidth() / 2,
                                getHeight() / 2 - tembmp2.getHeight() / 2 - bitmap_fangda.getHeight() - 10,
                                paint);
                        canvas.drawBitmap(bitmap_suoxiao, getWidth() / 2 - bitmap_suoxiao.getWidth() / 2,
                                getHeight() / 2 + tembmp2.getHeight() / 2 + 10, paint);
                        canvas.drawBitmap(bitmap_circle,
                                getWidth() / 2 - bitmap_circle.getWidth() / 2,
                                getHeight() / 2 - bitmap_circle.getHeight() / 2, paint);
                        if (tembmp2.hashCode() != bitmap_rail.hashCode()) {
                            tembmp2.recycle();
                        }
                        invalidate();
                    } else {
                        // Resetting scale to 0.05 prepares the next fade-in, and this last frame
                        // already shows the dot.
                        state = STATUE.CLOSED;
                        scale = 0.05F;
                        canvas.drawBitmap(bitmap_unselect, getWidth() / 2 - bitmap_unselect.getWidth() / 2,
                                getHeight() / 2 - bitmap_unselect.getHeight() / 2, paint);
                    }
                    break;
                // With no break here, execution falls into default, which only breaks.
                case CLOSED:
                    canvas.drawBitmap(bitmap_unselect, centerX - bitmap_unselect.getWidth() / 2,
                            centerY - bitmap_unselect.getHeight() / 2, paint);
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception while drawing is printed and the rest of the frame is skipped; any
            // state change made before the throw remains.
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // intouch1 is the vertical test and intouch2 the horizontal test against the dot's bounds
        // around the recorded centre.
        boolean intouch1 = false, intouch2 = false;

        float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                float downx = event.getX();
                float downy = event.getY();

                if (state == STATUE.UNSELECT || state == STATUE.CLOSED) {
                    if (downy >= centerY - bitmap_unselect.getHeight() / 2
                            && downy <= centerY + bitmap_unselect.getHeight() / 2) {
                        intouch1 = true;
                    } else {
                        intouch1 = false;
                    }
                    if (downx >= centerX - bitmap_unselect.getWidth() / 2
                            && downx <= centerX + bitmap_unselect.getWidth() / 2) {
                        intouch2 = true;
                    } else {
                        intouch2 = false;
                    }
                    if (intouch1 && intouch2) {
                        state = STATUE.FADING;
                        invalidate();
                    }
                } else if (state == STATUE.FADED) {
                    // The plus area is the icon's width around centerX, from the icon's top to 10
                    // pixels above the rail top; a tap there only restarts the close timer.
                    if (downx >= centerX - bitmap_fangda.getWidth() / 2
                            && downx <= centerX + bitmap_fangda.getWidth() / 2
                            && downy >= centerY - bitmap_rail.getHeight() / 2
                            - bitmap_fangda.getHeight() - 10
                            && downy <= centerY - bitmap_rail.getHeight() / 2 - 10) {
                        // 放大键点击
                        handler.removeCallbacks(closeRunnable);
                        handler.postDelayed(closeRunnable, delayedTime);
                    }
                    // The minus area runs from 10 pixels below the rail to the icon's bottom and
                    // is tested with the plus icon's width; a tap there also only restarts the
                    // close timer.
                    if (downx >= centerX - bitmap_fangda.getWidth() / 2
                            && downx <= centerX + bitmap_fangda.getWidth() / 2
                            && downy >= getHeight() / 2 + bitmap_rail.getHeight() / 2 + 10
                            && downy <= getHeight() / 2 + bitmap_rail.getHeight() / 2 + 10
                            + bitmap_suoxiao.getHeight()) {
                        // 缩小键
                        handler.removeCallbacks(closeRunnable);
                        handler.postDelayed(closeRunnable, delayedTime);
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Dragging works only once the rail is open, and it cancels the pending close; the
                // close is posted again when MOVED is drawn.
                if (state == STATUE.FADED || state == STATUE.MOVING || state == STATUE.MOVED) {
                    handler.removeCallbacks(closeRunnable);
                    state = STATUE.MOVING;
                    moveY = centerY - y;
                    // For example, a 470-pixel rail allows moveY from -235 to 235; beyond that
                    // range the thumb is not redrawn, but deltas still reach the listener.
                    if (Math.abs(moveY) <= bitmap_rail.getHeight() / 2) {
                        invalidate();
                    }
                    scaleToMap(y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift without a drag changes nothing, so any close task already posted keeps
                // running.
                if (state == STATUE.MOVING) {
                    state = STATUE.MOVED;
                    // Resetting the drag origin makes the next drag start without a delta.
                    lastY = -9999.9F;
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps this view receiving the MOVE and UP events of a
        // gesture that began on it.
        return true;
    }

    /**
     * Turns absolute Y positions into steps: the first call after a reset only stores y, and later
     * calls report lastY minus y. For example, moves at 300 and then 280 report 20, which is
     * positive for upward movement.
     */
    private void scaleToMap(float y) {
        if (lastY <= -9999.9F)
            lastY = y;
        else {
            mIZoomMove.onZoomMove(lastY - y);
            lastY = y;
        }
    }

    /**
     * 消失任务
     */
    private Runnable closeRunnable = new Runnable() {
        // Setting CLOSING and invalidating starts the shrink animation in onDraw.
        public void run() {
            state = STATUE.CLOSING;
            invalidate();
        }
    };

    public interface IZoomMove {
        void onZoomMove(float dy);
    }

}
