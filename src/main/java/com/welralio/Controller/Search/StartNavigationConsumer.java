/*
 * Lets a Consumer callback start navigation to a PoiItem via PoiAroundFragment.startNavigation;
 * the consumed Object is cast to PoiItem, so any other type throws ClassCastException at that
 * point.
 */
package com.welralio.Controller.Search;

import com.welralio.Model.PoiItem;
import com.welralio.Util.functional.Consumer;

// Passes the received item to fragment.startNavigation(poiItem)
final class StartNavigationConsumer implements Consumer {
  private final Object /* PoiAroundFragment */ fragment;

  private final void call(Object poiItem) {
    ((PoiAroundFragment)fragment).startNavigation((PoiItem) poiItem);
  }

  public StartNavigationConsumer (Object /* PoiAroundFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void consume(Object value) {
    call(value);
  }
}
