package com.welralio.Widget.clipphoto;

/**
 * Scales the view by a fixed factor every 16ms around the focus point until the target scale is
 * passed, then snaps exactly onto it.
 */
class ZoomAnimator implements Runnable {
    /* scale factor applied on each step */
    private float scaleStep;
    /* point to zoom around */
    private float focusX, focusY;
    /* the scale we want to zoom to */
    private float targetScale;
    final ZoomImageView view;
    /* params: view (for instance calling methods), target scale size and point to zoom*/
    ZoomAnimator(ZoomImageView imageView, float target, float focusX, float focusY){
        this.view = imageView;
        this.targetScale = target;
        this.focusX = focusX;
        this.focusY = focusY;
        // Equal scales pick the shrinking step. That run then ends after one frame and the final
        // correction scales back up.
        if(view.getScale() < target){
            this.scaleStep = 1.07f;
        }
        else {
            this.scaleStep = .93f;
        }
    }

    @Override
    public void run() {
        view.matrix.postScale(this.scaleStep, this.scaleStep, this.focusX, this.focusY);
        view.checkMatrixBounds();
        view.setImageMatrix(view.matrix);
        float scale = view.getScale();
        if((this.scaleStep > 1f && scale < this.targetScale) || (this.scaleStep < 1f && this.targetScale < scale)){
            view.postDelayed(this, 16L);
        }
        else{
            // The last step overshoots. For example, a target of 3.0 reached at 3.1 gives
            // deltaScale ≈0.968.
            float deltaScale = this.targetScale / scale;
            view.matrix.postScale(deltaScale, deltaScale, this.focusX, this.focusY);
            view.checkMatrixBounds();
            view.setImageMatrix(view.matrix);
            // Clearing this lets DoubleTapListener start another zoom.
            view.animating = false;
        }
    }
}
