package com.welralio.Controller.Search;

import com.welralio.Util.functional.BiConsumer;

// Delegates to a static handler of SearchDefaultPoiFragment
final class SearchDefaultPoiBiConsumer implements BiConsumer {
  /**
   * Stateless; both arguments are cast, so accept needs a String and an Integer, or null.
   */
  private final void call(Object /* String */ query, Object /* Integer */ poiType) {
  SearchDefaultPoiFragment.access$1500((String) query, (Integer) poiType);
  }

  public SearchDefaultPoiBiConsumer () {
  }

  @Override
  public final void accept (Object /* String */ query, Object /* Integer */ poiType) {
    call(query, poiType);
  }
}
