/*
 * Adapts the Consumer callback to PoiAroundFragment.callPhoneWithPermission; the stored fragment
 * is cast when consume runs.
 */
package com.welralio.Controller.Search;

import com.welralio.Util.functional.Consumer;

// Passes the received number to fragment.callPhoneWithPermission(phoneNumber)
final class CallPhoneConsumer implements Consumer {
  private final Object /* PoiAroundFragment */ fragment;

  /**
   * The consumed value must be a String or null, since any other type throws ClassCastException
   * here.
   */
  private final void call(Object phoneNumber) {
    ((PoiAroundFragment)fragment).callPhoneWithPermission((String) phoneNumber);
  }

  public CallPhoneConsumer (Object /* PoiAroundFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void consume(Object value) {
    call(value);
  }
}
