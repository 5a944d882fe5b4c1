/*
 * Binds a list position, a SearchListFragment and a PoiItem, then hands each consumed LatLonPoint
 * to updateItemLocation together with that item and position.
 */
package com.welralio.Controller.Search;

import com.welralio.Model.PoiItem;
import com.welralio.Util.functional.Consumer;
import com.amap.api.services.core.LatLonPoint;

// Passes the received point to fragment.updateItemLocation(poiItem, index, point)
final class UpdateItemLocationConsumer implements Consumer {
  /**
   * Stored as a primitive int, so unlike the other fields it needs no cast and cannot be null.
   */
  private final int index;
  private final Object /* SearchListFragment */ fragment;
  private final Object /* PoiItem */ poiItem;

  /**
   * Arguments go in the order item, index, point, which differs from the constructor's order of
   * index, fragment, item.
   */
  private final void call(Object /* LatLonPoint */ latLonPoint) {
    ((SearchListFragment)fragment).updateItemLocation((PoiItem) poiItem, index, (LatLonPoint) latLonPoint);
  }

  public UpdateItemLocationConsumer (int index, Object /* SearchListFragment */ fragment, Object /* PoiItem */ poiItem) {
    this.index = index;
    this.fragment = fragment;
    this.poiItem = poiItem;
  }

  @Override
  public final void consume(Object value) {
    call(value);
  }
}
