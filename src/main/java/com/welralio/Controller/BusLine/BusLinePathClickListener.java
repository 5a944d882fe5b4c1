/*
 * Click listener that sends a view click to the ViewPageAdapter's onPageClick, together with the
 * path state and position captured at construction.
 */
package com.welralio.Controller.BusLine;

import android.view.View;

import com.welralio.Model.BusPathState;

final class BusLinePathClickListener implements View.OnClickListener {
	/**
	 * Fixed for each listener, so each page row needs its own instance to report its own position.
	 */
	private final int position;
	private final Object adapter;
	private final Object pathState;
	private final void dispatch(View view) {
		((BusLineActivity.ViewPageAdapter)adapter).onPageClick((BusPathState)pathState, position, view);
	}

	public BusLinePathClickListener(int position, Object adapter, Object pathState) {
		this.position = position;
		this.adapter = adapter;
		this.pathState = pathState;
	}

	@Override
	public final void onClick(View view) {
		this.dispatch(view);
	}
}
