/*
 * Routes each click on the attached view to the SearchHeadFragment's back handler; the fragment is
 * stored as Object and cast only when a click arrives.
 */
package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onBackClick(view)
final class BackClickListener implements View.OnClickListener {
  private final Object /* SearchHeadFragment */ fragment;

  private final void call(View view) {
    ((SearchHeadFragment)fragment).onBackClick(view);
  }

  public BackClickListener (Object /* SearchHeadFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View view) {
    call(view);
  }
}
