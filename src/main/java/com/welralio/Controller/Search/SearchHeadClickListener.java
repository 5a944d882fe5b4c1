/*
 * Forwards each click on the attached view to SearchHeadFragment.onSearchClick with that view; the
 * fragment is held as Object and cast when clicked.
 */
package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onSearchClick(view)
final class SearchHeadClickListener implements View.OnClickListener {
  private final Object /* SearchHeadFragment */ fragment;

  private final void call(View view) {
    ((SearchHeadFragment)fragment).onSearchClick(view);
  }

  public SearchHeadClickListener (Object /* SearchHeadFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View view) {
    call(view);
  }
}
