/*
 * ViewPager adapter that shows one zoomable LargePictureView per image item, creating pages on
 * demand and removing them when the pager discards them. Taps and long presses on a page's zoom
 * view go to two static listeners, shared by every instance of this adapter, and are skipped while
 * a listener is unset.
 */
package com.welralio.Controller.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welralio.Model.ImageItem;
import com.welralio.Util.functional.BiConsumer;
import com.welralio.Util.functional.Consumer;
import com.welralio.Widget.LargePictureView;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {
    Context context;
    List<ImageItem> photos;
    /**
     * Static, so setting a listener affects all pager adapters at once and stays in effect until
     * it is replaced.
     */
    static Consumer<PhotoView> tapListener;
    static BiConsumer<PhotoView, String> longPressListener;

    public PhotoPagerAdapter(Context context, List<ImageItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    // 删除页卡
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 这个方法用来返回页卡的数量
    @Override public int getCount() {
        // A null list counts as zero pages instead of throwing.
        if (photos == null) {
          return 0;
        }
        return photos.size();
    }

    @Override public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so list
        // changes always reach the screen.
        return PagerAdapter.POSITION_NONE;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        LargePictureView photoView = new LargePictureView(context);
        String url = photos.get(position).path;
        photoView.setImageUrl(url);
        photoView.getZoomView().setOnLongClickListener(view -> onZoomViewLongClick(photoView, url, view));

        photoView.getZoomView().setOnPhotoTapListener((view, x, y) -> onZoomViewTap(photoView, view, x, y));
        container.addView(photoView);
        return photoView;
    }

    static boolean onZoomViewLongClick(LargePictureView photoView, String url, View view) {
        if (longPressListener != null) {
            longPressListener.accept(photoView.getZoomView(), url);
        }
        // Returning false leaves the long click unconsumed, so other long-click handling still
        // runs.
        return false;
    }

    static void onZoomViewTap(LargePictureView photoView, View view, float x, float y) {
        if (tapListener != null) {
            tapListener.consume(photoView.getZoomView());
        }
    }

    // 来判断显示的是否是同一张图片，这里我们将两个参数比较返回即可
    @Override public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return (view == object);
    }
}
