/*
 * Supplier that returns the result of BusLineActivity.createStepHolder on every get call.
 */
package com.welralio.Controller.BusLine;

import com.welralio.Util.functional.Supplier;

final class BusLineSupplier implements Supplier {
	private final Object activity;
	private final java.lang.Object invoke() {
		// The call is made on each get and is not cached, so every call returns whatever
		// createStepHolder yields at that moment.
		return ((BusLineActivity)activity).createStepHolder();
	}

	public BusLineSupplier(Object activity) {
		this.activity = activity;
	}

	@Override
	public final java.lang.Object get() {
		return this.invoke();
	}
}
