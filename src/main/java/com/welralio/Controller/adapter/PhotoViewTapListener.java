package com.welralio.Controller.adapter;

import android.view.View;

import com.welralio.Widget.LargePictureView;

final class PhotoViewTapListener implements uk.co.senab.photoview.e_2 {
    private final LargePictureView photoView;

    PhotoViewTapListener(LargePictureView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final void a(View view, float x, float y) {
        // Passes the view, x and y through unchanged, together with the captured photo view.
        PhotoPagerAdapter.access$1600(photoView, view, x, y);
    }
}
