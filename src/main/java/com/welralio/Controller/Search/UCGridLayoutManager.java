package com.welralio.Controller.Search;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class UCGridLayoutManager extends GridLayoutManager {

    /**
     * Starts true, so this behaves like a plain GridLayoutManager until setCanScroll(false) is
     * called.
     */
    private boolean canScroll = true;

    public UCGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Defers to the superclass only while scrolling is enabled
    @Override
    public boolean canScrollVertically() {
        boolean bool;
        if (canScroll) {
            bool = super.canScrollVertically();
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * Only stores the flag; it is read again on every later call to canScrollVertically().
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
