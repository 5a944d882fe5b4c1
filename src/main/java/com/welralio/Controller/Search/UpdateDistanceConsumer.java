/*
 * Fixes a PoiAroundFragment and a PoiItem at construction, then feeds each consumed LatLonPoint to
 * updateDistance for that item.
 */
package com.welralio.Controller.Search;

import com.welralio.Model.PoiItem;
import com.welralio.Util.functional.Consumer;
import com.amap.api.services.core.LatLonPoint;

// Passes the received point to fragment.updateDistance(poiItem, point)
final class UpdateDistanceConsumer implements Consumer {
  private final Object /* PoiAroundFragment */ fragment;
  private final Object /* PoiItem */ poiItem;

  /**
   * The item stays the one captured at construction and only the point varies, so consuming
   * several points updates the same item each time.
   */
  private final void call(Object /* LatLonPoint */ latLonPoint) {
    ((PoiAroundFragment)fragment).updateDistance((PoiItem) poiItem, (LatLonPoint) latLonPoint);
  }

  public UpdateDistanceConsumer (Object /* PoiAroundFragment */ fragment, Object /* PoiItem */ poiItem) {
    this.fragment = fragment;
    this.poiItem = poiItem;
  }

  @Override
  public final void consume(Object value) {
    call(value);
  }
}
