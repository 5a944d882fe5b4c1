/*
 * Pages a fixed list of prepared ImageViews in a ViewPager and reports clicks as BannerBean
 * values. Each page reuses the ImageView at its index instead of creating a view. instantiateItem
 * attaches a BannerClickListener that maps the page index to a banner.
 */
package com.welralio.Controller.Menu.lifeservice;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvaria.mapsdk.common.callback.ResultCallback;
import com.welralio.Controller.Menu.bean.BannerBean;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    final ResultCallback<BannerBean> listener;
    final List<ImageView> images;
    final List<BannerBean> bannerBeans;

    public BannerPagerAdapter(List<ImageView> images, List<BannerBean> bannerBeans,
            ResultCallback<BannerBean> listener) {
        this.images = images;
        this.bannerBeans = bannerBeans;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = images.get(position);
        // With 3 banners, page 0 maps to banner (0-1+3)%3 = 2, the last one, and the final page
        // maps to banner 0.
        imageView.setOnClickListener(new BannerClickListener(this, position));
        container.addView(imageView);
        return imageView;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
