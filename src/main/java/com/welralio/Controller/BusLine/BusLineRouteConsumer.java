/*
 * Consumer that passes a received string to BusLineActivity.onRouteStartNamed together with the
 * route captured at construction.
 */
package com.welralio.Controller.BusLine;

import com.welralio.Model.RouteModel;
import com.welralio.Util.functional.Consumer;

final class BusLineRouteConsumer implements Consumer {
	private final Object activity;
	private final Object route;
	private final void dispatch(Object value) {
		((BusLineActivity)activity).onRouteStartNamed((RouteModel)route, (String)value);
	}

	public BusLineRouteConsumer(Object activity, Object route) {
		this.activity = activity;
		this.route = route;
	}

	@Override
	public final void consume(Object value) {
		this.dispatch(value);
	}
}
