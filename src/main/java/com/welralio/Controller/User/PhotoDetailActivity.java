/*
 * Shows the image files of the folder in the "folderPath" extra as a grid, newest first. initData
 * reads the "from" code, fills images from the folder and builds PhotoGridAdapter over that list.
 * Taps go to PhotoDetailItemClickListener and long presses open the preview. With "from" 1 the
 * screen is in clip mode and the done label is hidden. Otherwise the label counts against nine
 * minus the stored "imgCount".
 */
package com.welralio.Controller.User;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.ActivityLauncher;
import com.welralio.Controller.BaseActivity;
import com.welralio.Controller.adapter.PhotoGridAdapter;
import com.welralio.Model.ImageItem;
import com.welralio.R;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.statusbar.StatusBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The images of one folder, newest first. With "from" 1 (the avatar) a tap opens the clip
 * screen; otherwise taps select up to nine images. A long press shows the folder full size from
 * that image on.
 */
public class PhotoDetailActivity extends BaseActivity {
    int from;
    String folderPath;
    ArrayList<ImageItem> images = new ArrayList<>();
    List<ImageItem> selectedImages = new ArrayList<>();
    boolean isClipMode;
    TextView doneText;
    PhotoGridAdapter adapter;
    private GridView gridView;
    private ImageView backButton;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_detail;
    }

    @Override
    protected void initView() {
        gridView = (GridView) $(R.id.datalist);
        backButton = (ImageView) $(R.id.iv_back);
        titleText = (TextView) $(R.id.tv_title);
        doneText = (TextView) $(R.id.tv_complete);
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_white), true);
        from = getIntent().getIntExtra("from", 0);
        folderPath = getIntent().getStringExtra("folderPath");
        isClipMode = from == 1;
        // The title is the folder's last path segment, so "/sdcard/DCIM/Camera" shows "Camera".
        titleText.setText(new File(folderPath).getName());
        // images is filled before the adapter is built over it.
        loadImages();
        adapter = new PhotoGridAdapter(this, images, isClipMode);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new PhotoDetailItemClickListener(this));
        gridView.setOnItemLongClickListener((parent, view, position, id) -> onImageLongClick(position));
        backButton.setOnClickListener(v -> finish());
        if (isClipMode) {
            doneText.setVisibility(View.GONE);
        } else {
            // The count starts at zero selected, and the limit is what is left of nine: an
            // "imgCount" of 3 gives a limit of 6.
            doneText.setText(String.format("完成(%d/%d)", 0, 9 - PreferenceUtils.getIntPref("imgCount", 0)));
            doneText.setOnClickListener(v -> finish());
        }
    }

    private void loadImages() {
        File[] files = new File(folderPath).listFiles();
        // listFiles returns null when the path is not a readable directory, and the grid then
        // stays empty.
        if (files == null) {
            return;
        }
        // Compares b to a, so later modification times come first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            // The name is lower-cased so that extensions such as .JPG match too. Subfolders and
            // other files are skipped.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                images.add(new ImageItem(file.getAbsolutePath(), false));
            }
        }
    }

    private boolean onImageLongClick(int position) {
        ActivityLauncher.openPreviewPhoto(this, images, position);
        // Returning true consumes the long press, so it is not also taken as a tap.
        return true;
    }
}
