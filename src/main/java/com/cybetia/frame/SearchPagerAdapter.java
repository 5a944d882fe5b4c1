/*
 * Adapts a fixed list of ready-made views to a ViewPager. Each page is the list's view itself,
 * added to the container when the pager needs it and removed when it is paged away.
 */
package com.cybetia.frame;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the views it is given: the search result cards MainFragment builds, the intro pages.
 */
public class SearchPagerAdapter extends PagerAdapter {

    /**
     * Held by reference; changing the list requires notifyDataSetChanged for the pager to see it.
     */
    private List<View> mViews;

    public SearchPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    public View getView(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is the page key, so isViewFromObject can compare by identity.
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
