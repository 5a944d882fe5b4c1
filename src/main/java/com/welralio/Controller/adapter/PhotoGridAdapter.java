/*
 * Grid adapter over a list of image items. Each cell shows the image at the item's path and a
 * checkbox that reflects the item's checked flag. Cells are recycled through a PhotoGridHolder
 * kept in the view tag, so each cell looks up its two child views only once.
 */
package com.welralio.Controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welralio.Model.ImageItem;
import com.welralio.R;
import com.welralio.Util.ImageLoader;

import java.util.List;

/**
 * This class is the Grid Data Adapter for the photos
 */
public class PhotoGridAdapter extends BaseAdapter {

    private static final Integer MAX_PHOTOS = 9;
    private final List<ImageItem> photos;
    private final Context context;
    private boolean hideCheckBox = false;

    public PhotoGridAdapter(Context context, List<ImageItem> photos, boolean hideCheckBox) {
        this.photos = photos;
        this.context = context;
        this.hideCheckBox = hideCheckBox;
    }

    @Override public int getCount() {
        return photos.size();
    }

    @Override public Object getItem(int position) {
        return photos.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        ImageItem item = (ImageItem) getItem(position);
        String path = item.path;
        PhotoGridHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_photo_detail, null);
            viewHolder = new PhotoGridHolder(this);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo_detail);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_photo_detail);

            // Checkbox visibility is set only when a cell is first inflated; the flag does not
            // change after construction, so recycled cells already have the right visibility.
            if (hideCheckBox) {
              viewHolder.checkBox.setVisibility(View.GONE);
            } else {
              viewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoGridHolder) convertView.getTag();
        }

        // Set the properties of this view.
        viewHolder.checkBox.setChecked(item.isChecked);
        // The check state and image are set on every call, recycled cells included, so a reused
        // cell is overwritten with this item's state; the image load runs again each time.
        ImageLoader.loadImageSimple(this.context, viewHolder.photoView, path);
        return convertView;
    }
}
