/*
 * Shows a short toast when a list of at least 8 items comes to rest with its last item visible. It
 * reads only the RecyclerView it is attached to, and it keeps the PoiAroundFragment that adds it
 * in initData.
 */
package com.welralio.Controller.Search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welralio.Util.ToastUtils;

final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final PoiAroundFragment poiAroundFragment;

    LoadMoreScrollListener(PoiAroundFragment poiAroundFragment) {
        this.poiAroundFragment = poiAroundFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs once, when a drag or fling
        // comes to rest.
        if (newState == 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int lastPosition = -1;
            if (layoutManager instanceof LinearLayoutManager) {
                lastPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            // With 8 items and last visible position 7, 7 == 8 - 1 and the toast shows; with 5
            // items it never does. A non-linear layout manager leaves lastPosition at -1, which
            // can never match a count of 8 or more.
            if (recyclerView.getLayoutManager().getItemCount() >= 8 && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                ToastUtils.showShort("没有更多结果了");
            }
        }

    }
}
