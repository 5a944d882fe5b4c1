/*
 * Keeps one Matrix that maps the drawable onto the view, and every gesture edits that matrix and
 * then pushes it with setImageMatrix. onGlobalLayout gives each new image its starting scale and
 * centring once the view has a size, and setImageBitmap clears the placed flag so that a new
 * bitmap gets placed again. Touches go first to the double-tap detector and then to the pinch
 * detector, and the averaged pointer position drives dragging. After each scale or move,
 * checkMatrixBounds shifts the image so that it still covers the square that horizontalPadding
 * marks out and that getClippedBitmap crops.
 */
package com.welralio.Widget.clipphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Image under the clip square: pinch and double tap zoom, drag moves, and the image always covers
 * the square. getClippedBitmap returns what the square shows.
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Upper limit for the matrix scale in onScale; it is static, so every instance shares it.
     */
    static float maxScale = 4.0f;
    /**
     * Lower limit for the scale in onScale, set by onGlobalLayout, and 1.0 until an image is
     * placed.
     */
    float initScale = 1.0f;
    boolean animating;
    /**
     * The single transform of the drawable, and it shows on screen only after setImageMatrix.
     */
    final Matrix matrix = new Matrix();
    /**
     * Scratch array reused by getScale, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    /**
     * Set once the image has its starting transform, so later layout passes leave the user's zoom
     * and position alone.
     */
    private boolean placed;
    /**
     * Must be set before the first layout, because onGlobalLayout reads it when it places the
     * image.
     */
    private int horizontalPadding;
    /**
     * Derived in onGlobalLayout; until then it is 0, and checkMatrixBounds then clamps to the
     * view's top and bottom.
     */
    private int verticalPadding;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Previous averaged touch point, which is the base for the next drag step.
     */
    private float lastX, lastY;
    private int lastPointerCount;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new DoubleTapListener(this));
        setOnTouchListener(this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * Reads only MSCALE_X; every scale in this class is equal on both axes, so this value also
     * holds for Y.
     */
    public float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener here pairs with adding it on attach.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Once the view has its size, the image is scaled so that its shorter side fills the clip
     * square, and centred.
     */
    @Override
    public void onGlobalLayout() {
        Drawable d = getDrawable();
        // A width of 0 means the view is not measured yet; this matters when setImageBitmap calls
        // in before the first layout.
        if (placed || d == null || getWidth() == 0) {
            return;
        }
        int side = getWidth() - horizontalPadding * 2;
        // Example: a 1080x1920 view with padding 60 gives side 960 and verticalPadding
        // (1920-960)/2 = 480.
        verticalPadding = (getHeight() - side) / 2;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The larger ratio makes the shorter side fill the square: a 2000x1000 image with side 960
        // gets max(0.48, 0.96) = 0.96, which gives 1920x960.
        initScale = Math.max((float) side / dw, (float) side / dh);
        matrix.reset();
        // The image is centred unscaled first; scaling about the view centre then keeps it
        // centred.
        matrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        matrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
        placed = true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Cleared before the new bitmap is set, so that the guard in onGlobalLayout lets the
        // placement run.
        placed = false;
        super.setImageBitmap(bm);
        // Places the image at once if the view already has a size; otherwise the guard returns and
        // the layout listener does it later.
        onGlobalLayout();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Acts only when zooming in below maxScale or zooming out above initScale.
        if ((scale < maxScale && factor > 1.0f) || (scale > initScale && factor < 1.0f)) {
            if (factor * scale < initScale) {
                factor = initScale / scale;
            }
            // Example: scale 3.5 and factor 1.3 would give 4.55, so factor becomes 4/3.5 ≈ 1.143
            // and the result lands exactly on 4.
            if (factor * scale > maxScale) {
                factor = maxScale / scale;
            }
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            // Scaling about the focus point can open a gap at the square's edge, and this closes
            // it.
            checkMatrixBounds();
            setImageMatrix(matrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A double tap that the detector handles is consumed, so it neither pinches nor drags.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Averaging the pointers lets a two-finger pinch also pan by its midpoint.
        x = x / count;
        y = y / count;
        // When a finger is added or lifted, the average jumps; taking it as the new base keeps the
        // image from jumping too.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    checkMatrixBounds();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Forces a fresh base point at the next touch.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    private RectF getMatrixRect() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's bounds into view coordinates; with no drawable the rectangle
            // stays empty.
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Moves the image back so that it leaves no gap inside the clip square.
     */
    void checkMatrixBounds() {
        RectF rect = getMatrixRect();
        float dx = 0, dy = 0;
        int width = getWidth();
        int height = getHeight();
        // Example: a left edge at 100 with padding 60 gives dx = -40. Only one edge per axis is
        // corrected.
        if (rect.left > horizontalPadding) {
            dx = horizontalPadding - rect.left;
        } else if (rect.right < width - horizontalPadding) {
            dx = width - horizontalPadding - rect.right;
        }
        if (rect.top > verticalPadding) {
            dy = verticalPadding - rect.top;
        } else if (rect.bottom < height - verticalPadding) {
            dy = height - verticalPadding - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * The part of the view inside the clip square, as a square bitmap.
     */
    public Bitmap getClippedBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the whole view, matrix included, and then cuts out the square; the top offset
        // uses the same formula as verticalPadding.
        draw(new Canvas(bitmap));
        int side = getWidth() - horizontalPadding * 2;
        return Bitmap.createBitmap(bitmap, horizontalPadding, (getHeight() - side) / 2, side, side);
    }
}
