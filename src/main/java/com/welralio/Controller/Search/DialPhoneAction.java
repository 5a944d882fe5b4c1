/*
 * Captures a PoiAroundFragment and a phone number at construction so a parameterless Action can
 * later dial that number. Nothing runs until execute is called, and it can run repeatedly.
 */
package com.welralio.Controller.Search;

import com.welralio.Util.functional.Action;

// Runs fragment.dialPhone(phoneNumber)
final class DialPhoneAction implements Action {
  private final Object /* PoiAroundFragment */ fragment;
  private final Object /* String */ phoneNumber;

  private final void call() {
    ((PoiAroundFragment)fragment).dialPhone((String) phoneNumber);
  }

  public DialPhoneAction (Object /* PoiAroundFragment */ fragment, Object /* String */ phoneNumber) {
    this.fragment = fragment;
    this.phoneNumber = phoneNumber;
  }

  @Override
  public final void execute () {
    call();
  }
}
