// Stand-in for PhotoView's PhotoViewAttacher: tap on the photo, double-tap and pinch zoom, long press on an ImageView.
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom is the view's own scale (1 to {@link #MAX_SCALE}) around the gesture's point. A tap inside
 * the shown photo reports where it fell as fractions (0 to 1) of the photo's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    static final float MAX_SCALE = 3f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF photo = displayRect();
                if (photoTapListener != null && photo != null && photo.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(imageView, (e.getX() - photo.left) / photo.width(),
                            (e.getY() - photo.top) / photo.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double-tap here only toggles between 1 and MAX_SCALE, while the library's
                // attacher steps through minimum, medium and maximum scales.
                zoom(imageView.getScaleX() > 1f ? 1f : MAX_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }
        });
        scaler = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(imageView.getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaler.onTouchEvent(event);
        return gestures.onTouchEvent(event);
    }

    private void zoom(float scale, float x, float y) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        imageView.setPivotX(x);
        imageView.setPivotY(y);
        // Zoom scales the whole view here, not the image matrix as the library does, and no drag
        // is handled, so a zoomed photo cannot be panned.
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    /** The photo's bounds within the view as the ImageView draws it, or null without a photo. */
    private RectF displayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }
}
