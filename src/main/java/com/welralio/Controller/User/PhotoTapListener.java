package com.welralio.Controller.User;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Forwards the view and tap coordinates to PreviewPhotoActivity.onPhotoTap unchanged; face must be
 * a PreviewPhotoActivity.
 */
final class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    private final Object face;

    private final void invoke(View view, float x, float y) {
        ((PreviewPhotoActivity) face).onPhotoTap(view, x, y);
    }

    public PhotoTapListener(Object face) {
        this.face = face;
    }

    @Override
    public final void onPhotoTap(View view, float x, float y) {
        invoke(view, x, y);
    }
}
