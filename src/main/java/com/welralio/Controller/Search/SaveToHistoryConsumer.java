/*
 * Lets a Consumer callback store a PoiItem through PoiAroundFragment.saveToHistory; the value
 * arrives as Object and is cast to PoiItem, so other types throw ClassCastException when consumed.
 */
package com.welralio.Controller.Search;

import com.welralio.Model.PoiItem;
import com.welralio.Util.functional.Consumer;

// Passes the received item to fragment.saveToHistory(poiItem)
final class SaveToHistoryConsumer implements Consumer {
  private final Object /* PoiAroundFragment */ fragment;

  private final void call(Object poiItem) {
    ((PoiAroundFragment)fragment).saveToHistory((PoiItem) poiItem);
  }

  public SaveToHistoryConsumer (Object /* PoiAroundFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void consume(Object value) {
    call(value);
  }
}
