/*
 * Adapts a Consumer to SearchHeadFragment.onSearchToggle, casting the consumed value to Boolean; a
 * non-Boolean value throws ClassCastException when consume runs.
 */
package com.welralio.Controller.Search;

import com.welralio.Util.functional.Consumer;

// Passes the received flag to fragment.onSearchToggle(shouldShow)
final class SearchToggleConsumer implements Consumer {
  private final Object /* SearchHeadFragment */ fragment;

  private final void call(Object shouldShow) {
    ((SearchHeadFragment)fragment).onSearchToggle((Boolean) shouldShow);
  }

  public SearchToggleConsumer (Object /* SearchHeadFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void consume(Object value) {
    call(value);
  }
}
