/*
 * Adapts the Consumer interface to BusLineActivity by passing each consumed value to
 * onWalkRowClick.
 */
package com.welralio.Controller.BusLine;

import com.welralio.Model.BusLineInfoModel;
import com.welralio.Util.functional.Consumer;

final class BusLineInfoConsumer implements Consumer {
	private final Object activity;
	/**
	 * A ClassCastException is thrown when consume runs if the stored object is not a
	 * BusLineActivity or the value is not a BusLineInfoModel.
	 */
	private final void dispatch(Object value) {
		((BusLineActivity)activity).onWalkRowClick((BusLineInfoModel)value);
	}

	public BusLineInfoConsumer(Object activity) {
		this.activity = activity;
	}

	@Override
	public final void consume(Object value) {
		this.dispatch(value);
	}
}
