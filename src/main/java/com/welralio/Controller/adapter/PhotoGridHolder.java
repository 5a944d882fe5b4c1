/*
 * Per-cell view references for PhotoGridAdapter, stored in the cell's tag.
 */
package com.welralio.Controller.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

class PhotoGridHolder {
    final PhotoGridAdapter adapter;
    ImageView photoView;
    CheckBox checkBox;

    PhotoGridHolder(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }
}
