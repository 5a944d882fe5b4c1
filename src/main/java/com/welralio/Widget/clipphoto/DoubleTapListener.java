/*
 * Turns a double tap into an animated zoom about the tap point: to maxScale when the current scale
 * is below it, otherwise back to the view's initScale. The shared animating flag is set here and
 * cleared by ZoomAnimator on its final step, so a double tap during a zoom does not start another
 * one.
 */
package com.welralio.Widget.clipphoto;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final ZoomImageView view;

    DoubleTapListener(ZoomImageView imageView) {
        this.view = imageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // 双击的时候，进行缩放，
        // 1.不能连续点双击，当前animating的时候直接return true
        if (view.animating) {
            // Still returns true, so the ignored tap counts as handled.
            return true;
        }
        float touchX = e.getX();
        float touchY = e.getY();
        // 2. 否则根据当前的scale进行一个比较，如果当前的scale小于最大scale，缩放到maxScale,否则就缩放到initsacle
        // 因为缩放要有一个动画，不可能是瞬间完成，所以这里develop一个ZoomAnimator
        if (view.getScale() < ZoomImageView.maxScale) {
            view.postDelayed(new ZoomAnimator(view, ZoomImageView.maxScale, touchX, touchY), 16);
            view.animating = true;
        } else {
            view.postDelayed(new ZoomAnimator(view, view.initScale, touchX, touchY), 16);
            view.animating = true;
        }
        return true;
    }
}
