/*
 * Keeps the banner looping: real pages sit at positions 1 to pageCount, and the extra edge
 * positions 0 and pageCount + 1 stand for the last and the first real page.
 */
package com.welralio;

import android.support.v4.view.ViewPager;

/**
 * Maps edge pages back inside the range. With pageCount 5, selecting 0 sets bannerIndex 5 and
 * selecting 6 sets 1.
 */
final class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;
    final int pageCount;

    PagerChangeListener(MainActivity activity, int pageCount) {
        this.activity = activity;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the idle state. Once a swipe settles, the pager jumps without animation to
        // bannerIndex, which swaps an edge position for the real page it stands for.
        if (state == 0) {
            activity.bannerPager.setCurrentItem(activity.bannerIndex, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.bannerIndex = pageCount;
        } else if (position == pageCount + 1) {
            activity.bannerIndex = 1;
        } else {
            activity.bannerIndex = position;
        }
    }
}
