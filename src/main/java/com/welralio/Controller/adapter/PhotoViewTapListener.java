/*
 * Passes a photo tap, with the x and y that PhotoViewAttacher reports, to the static
 * PhotoPagerAdapter.onZoomViewTap together with the LargePictureView captured at creation.
 */
package com.welralio.Controller.adapter;

import android.view.View;

import com.welralio.Widget.LargePictureView;

import uk.co.senab.photoview.PhotoViewAttacher;

final class PhotoViewTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    private final LargePictureView photoView;

    PhotoViewTapListener(LargePictureView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final void onPhotoTap(View view, float x, float y) {
        PhotoPagerAdapter.onZoomViewTap(photoView, view, x, y);
    }
}
