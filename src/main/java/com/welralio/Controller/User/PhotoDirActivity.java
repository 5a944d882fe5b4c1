/*
 * Lists every folder that holds images known to the media store, as rows built by PhotoAlbumHolder
 * through AlbumsSupplier. The albums list is given to the adapter while still empty.
 * RefreshAlbumsAction is handed to the storage-permission request, and refreshAlbums refills the
 * same list in place and notifies the adapter. Taps go to AlbumItemClickListener.
 */
package com.welralio.Controller.User;

import android.Manifest;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.welralio.Controller.BaseActivity;
import com.welralio.Controller.adapter.ItemListAdapter;
import com.welralio.Model.PhotoAlbumLVItem;
import com.welralio.R;
import com.welralio.Util.permission.PermissionManager;
import com.welralio.Util.statusbar.StatusBar;
import com.welralio.Widget.BaseHolder;
import com.welralio.Widget.item.PhotoAlbumHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The folders that hold images on the device, newest image first. A tap opens the folder's
 * images with the same "from" code.
 */
public class PhotoDirActivity extends BaseActivity {
    /**
     * Shared with the adapter, so it is cleared and refilled rather than replaced, and the adapter
     * keeps seeing it.
     */
    List<PhotoAlbumLVItem> albums = new ArrayList<>();
    int from;
    private ListView listView;
    private ImageView backButton;
    private ItemListAdapter<PhotoAlbumLVItem> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_dir;
    }

    @Override
    protected void initView() {
        listView = (ListView) $(R.id.list);
        backButton = (ImageView) $(R.id.iv_back);
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_white), true);
        from = getIntent().getIntExtra("from", 0);
        adapter = new ItemListAdapter<>(new AlbumsSupplier(this));
        adapter.setItems(albums);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AlbumItemClickListener(this));
        backButton.setOnClickListener(v -> finish());
        PermissionManager.getInstance(this).request(this, "存储", new RefreshAlbumsAction(this),
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Holder factory of the album list.
     */
    BaseHolder<PhotoAlbumLVItem> loadAlbums() {
        return new PhotoAlbumHolder(this);
    }

    /**
     * Groups the images of the media store by folder.
     */
    void refreshAlbums() {
        // Insertion order keeps the folders ordered by their newest image.
        LinkedHashMap<String, PhotoAlbumLVItem> folders = new LinkedHashMap<>();
        // Only the file path column is read, sorted newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the path, the only column asked for.
                String path = cursor.getString(0);
                String folder = new File(path).getParent();
                PhotoAlbumLVItem album = folders.get(folder);
                // The first path seen for a folder is its newest image, so it becomes the cover
                // and the count starts at 1; later rows only add to the count. For example, rows
                // a/1.jpg, b/2.jpg, a/3.jpg give folder a with 2 images and cover a/1.jpg, then
                // folder b with 1.
                if (album == null) {
                    folders.put(folder, new PhotoAlbumLVItem(folder, 1, path));
                } else {
                    album.setFileCount(album.getFileCount() + 1);
                }
            }
            cursor.close();
        }
        // With a null cursor the list ends up empty.
        albums.clear();
        albums.addAll(folders.values());
        adapter.notifyDataSetChanged();
    }
}
