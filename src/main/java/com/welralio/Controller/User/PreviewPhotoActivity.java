/*
 * Pages full size through the ImageItem list in the serialized "url" extra, opening at index
 * "tag". Items already marked checked seed selectedImages. The check box mirrors whether the
 * current page is selected, and PhotoCheckedChangeListener handles its toggles. Each page's zoom
 * view reports taps to onPhotoTap, which shows or hides both bars. The done label shows the
 * selected count over the total.
 */
package com.welralio.Controller.User;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.Controller.BaseActivity;
import com.welralio.Controller.adapter.PhotoPagerAdapter;
import com.welralio.Model.ImageItem;
import com.welralio.R;
import com.welralio.Widget.LargePictureView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "url" images full size in a pager, starting at "tag". The box keeps the shown image in or
 * out of the selection; a tap on the image hides or shows the bars.
 */
public class PreviewPhotoActivity extends BaseActivity {
    ViewPager viewPager;
    List<ImageItem> images;
    List<ImageItem> selectedImages = new ArrayList<>();
    TextView doneText;
    private CheckBox checkBox;
    private ImageView backButton;
    private View topBar;
    private View bottomBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_photo;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) $(R.id.photo_viewpager);
        doneText = (TextView) $(R.id.tv_complete);
        checkBox = (CheckBox) $(R.id.cb_photo_detail);
        backButton = (ImageView) $(R.id.iv_back);
        topBar = $(R.id.rl_head);
        bottomBar = $(R.id.ll_pop);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        images = (List<ImageItem>) getIntent().getSerializableExtra("url");
        int position = getIntent().getIntExtra("tag", 0);
        // Only items whose isChecked is set start out as selected.
        for (ImageItem image : images) {
            if (image.isChecked) {
                selectedImages.add(image);
            }
        }
        // The subclass hooks each page as it is created; the cast requires PhotoPagerAdapter to
        // make LargePictureView pages.
        viewPager.setAdapter(new PhotoPagerAdapter(this, images) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LargePictureView page = (LargePictureView) super.instantiateItem(container, position);
                page.getZoomView().setOnPhotoTapListener(new PhotoTapListener(PreviewPhotoActivity.this));
                return page;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkBox.setChecked(selectedImages.contains(images.get(position)));
            }
        });
        // The box is also set directly below, because a pager already on the requested page, such
        // as position 0, reports no page change.
        viewPager.setCurrentItem(position);
        checkBox.setChecked(selectedImages.contains(images.get(position)));
        // Attached after the initial setChecked, so that setting the starting state is not handled
        // as a toggle.
        checkBox.setOnCheckedChangeListener(new PhotoCheckedChangeListener(this));
        // For example, 2 checked items out of 10 show 完成(2/10).
        doneText.setText(String.format("完成(%d/%d)", selectedImages.size(), images.size()));
        doneText.setOnClickListener(v -> finish());
        backButton.setOnClickListener(v -> finish());
    }

    void onPhotoTap(View view, float x, float y) {
        // Both bars follow the top bar's state: if it is visible, both become gone; in any other
        // state, both become visible.
        int visibility = topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }
}
