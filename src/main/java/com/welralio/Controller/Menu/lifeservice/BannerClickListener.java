package com.welralio.Controller.Menu.lifeservice;

import android.view.View;

import com.welralio.Controller.Menu.bean.BannerBean;

/**
 * Maps a pager position to a banner index.
 */
final class BannerClickListener implements View.OnClickListener {
    final BannerPagerAdapter pagerAdapter;
    final int position;

    BannerClickListener(BannerPagerAdapter pagerAdapter, int position) {
        this.pagerAdapter = pagerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The last page stands for the first banner and the first page for the last one; every
        // other page is shifted by one.
        if (position == pagerAdapter.images.size() - 1) {
            // A null listener ignores the click on every page.
            if (pagerAdapter.listener != null) {
                BannerBean bannerBean = pagerAdapter.bannerBeans.get(0);
                pagerAdapter.listener.onResult(bannerBean);
            }
        } else {
            if (pagerAdapter.listener != null) {
                // With 5 pages, page 4 yields banner 0 and page 2 yields banner 1.
                int size = pagerAdapter.bannerBeans.size();
                BannerBean bannerBean = pagerAdapter.bannerBeans.get((position - 1 + size) % size);
                pagerAdapter.listener.onResult(bannerBean);
            }
        }
    }
}
