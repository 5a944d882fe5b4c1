/*
 * Binds one photo folder row: the folder's first image as its icon, the last path segment as its
 * name, and the file count in parentheses.
 */
package com.welralio.Widget.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.Model.PhotoAlbumLVItem;
import com.welralio.R;
import com.welralio.Util.ImageLoader;
import com.welralio.Widget.BaseHolder;

import java.io.File;

public class PhotoAlbumHolder extends BaseHolder<PhotoAlbumLVItem> {
    /**
     * These initializers run after the BaseHolder constructor has inflated itemView, so findView
     * already has a view to search.
     */
    ImageView icon = findView(R.id.photo_dir_icon);
    TextView name = findView(R.id.photo_dir_name);
    TextView count = findView(R.id.photo_dir_count);

    public PhotoAlbumHolder(Context context) {
        super(context, R.layout.item_photo_list);
    }

    private String getDirName(PhotoAlbumLVItem item) {
        String pathName = item.getPathName();
        // With no separator in the path, lastIndexOf returns -1 and the whole path is used; a path
        // that ends in a separator gives an empty name.
        String dirName = pathName.substring(pathName.lastIndexOf(File.separator) + 1);
        return "" + dirName;
    }

    @Override
    public void bind(PhotoAlbumLVItem data, int position) {
        super.bind(data, position);
        String iconPath = data.getFirstImagePath();
        ImageLoader.loadImageSimple(getContext(), icon, iconPath);
        name.setText(getDirName(data));
        count.setText("("+data.getFileCount()+")");
    }
}
