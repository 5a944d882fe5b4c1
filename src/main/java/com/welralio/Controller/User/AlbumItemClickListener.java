package com.welralio.Controller.User;

import android.view.View;
import android.widget.AdapterView;

import com.welralio.ActivityLauncher;
import com.welralio.Model.PhotoAlbumLVItem;

/**
 * 文件夹项单击监听器
 */
final class AlbumItemClickListener implements AdapterView.OnItemClickListener


        {
    final PhotoDirActivity activity;


    AlbumItemClickListener(PhotoDirActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Albums with no files are ignored; others open the detail screen with the activity's
        // "from" value and the album path.
        if(((PhotoAlbumLVItem) activity.albums.get(position)).getFileCount() <= 0){
            return ;
        }
        ActivityLauncher.openPhotoDetail(activity,activity.from,((PhotoAlbumLVItem) activity.albums.get(position)).getPathName());
    }
}
