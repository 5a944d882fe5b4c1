package com.welralio.Controller.User;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Forwards the view and tap coordinates to PreviewPhotoActivity.onPhotoTap unchanged; activity must be
 * a PreviewPhotoActivity.
 */
final class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    private final Object activity;

    private final void invoke(View view, float x, float y) {
        ((PreviewPhotoActivity) activity).onPhotoTap(view, x, y);
    }

    public PhotoTapListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onPhotoTap(View view, float x, float y) {
        invoke(view, x, y);
    }
}
