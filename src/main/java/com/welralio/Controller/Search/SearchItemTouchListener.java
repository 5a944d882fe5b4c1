package com.welralio.Controller.Search;

import android.view.MotionEvent;
import android.view.View;

// Delegates touches to a static handler of SearchItemFragment
final class SearchItemTouchListener implements View.OnTouchListener {
  /**
   * Holds no state, so a single instance can serve any number of views.
   */
  private final boolean handleTouch(View view, MotionEvent event) {
  return SearchItemFragment.access$1500(view, event);
  }

  public SearchItemTouchListener () {
  }

  @Override
  public final boolean onTouch (View view, MotionEvent event) {
    return handleTouch(view, event);
  }
}
