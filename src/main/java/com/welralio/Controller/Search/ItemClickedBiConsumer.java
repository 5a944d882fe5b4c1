/*
 * Bridges the two-argument BiConsumer to SearchListFragment.onItemClicked, so a list callback can
 * report which position and PoiItem were chosen.
 */
package com.welralio.Controller.Search;

import com.welralio.Model.PoiItem;
import com.welralio.Util.functional.BiConsumer;

// Passes index and item to fragment.onItemClicked(index, poiItem)
final class ItemClickedBiConsumer implements BiConsumer {
  private final Object /* SearchListFragment */ fragment;

  /**
   * Arguments must arrive in the order index then item, as an Integer and a PoiItem; other types
   * throw ClassCastException.
   */
  private final void call(Object /* Integer */ index, Object /* PoiItem */ poiItem) {
    ((SearchListFragment)fragment).onItemClicked((Integer) index, (PoiItem) poiItem);
  }

  public ItemClickedBiConsumer (Object /* SearchListFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void accept (Object /* Integer */ index, Object /* PoiItem */ poiItem) {
    call(index, poiItem);
  }
}
