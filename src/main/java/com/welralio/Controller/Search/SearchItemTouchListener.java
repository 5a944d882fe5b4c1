/*
 * Swallows every touch on the view it is attached to, so touches do not reach views behind it.
 */
package com.welralio.Controller.Search;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch, as SearchItemFragment's content layout does
final class SearchItemTouchListener implements View.OnTouchListener {
  private final boolean handleTouch(View view, MotionEvent event) {
  // Returning true tells Android the event is consumed; view and event are ignored.
  return true;
  }

  public SearchItemTouchListener () {
  }

  @Override
  public final boolean onTouch (View view, MotionEvent event) {
    return handleTouch(view, event);
  }
}
