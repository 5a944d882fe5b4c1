/*
 * Tells the grid how many columns each LifeServiceAdapter item spans; with a span count of 4, a
 * type-0 item fills a row alone while four other items share one.
 */
package com.welralio.Controller.Menu;

import android.support.v7.widget.GridLayoutManager;
import com.welralio.Controller.Menu.lifeservice.LifeServiceAdapter;

final class LifeServiceGridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final LifeServiceActivity activity;
    final LifeServiceAdapter dataSource;

    LifeServiceGridSpanLookup(LifeServiceActivity activity, LifeServiceAdapter dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
    }

	/**
	 * The span count is read from activity.layoutManager on every call, so that field must be set
	 * before the grid lays out items.
	 */
	@Override
	public int getSpanSize(int position) {
		// Items of view type 0 get activity.layoutManager.getSpanCount(); every other view type gets 1.
		return dataSource.getItemViewType(position) == 0 ? activity.layoutManager.getSpanCount() : 1;
	}
}
