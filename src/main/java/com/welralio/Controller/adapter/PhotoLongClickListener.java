/*
 * Forwards a long press to the static PhotoPagerAdapter.onZoomViewLongClick with the photo view
 * and image path captured at creation. Its boolean is returned as is, and it tells Android whether
 * the long press was consumed.
 */
package com.welralio.Controller.adapter;

import android.view.View;

import com.welralio.Widget.LargePictureView;

final class PhotoLongClickListener implements View.OnLongClickListener {
    private final LargePictureView photoView;
    private final String path;

    PhotoLongClickListener(LargePictureView photoView, String path) {
        this.photoView = photoView;
        this.path = path;
    }

    @Override
    public final boolean onLongClick(View v) {
        return PhotoPagerAdapter.onZoomViewLongClick(photoView, path, v);
    }
}
