/*
 * Passes each click on the attached view to SearchItemFragment.onSearchAroundClick along with that
 * view; the fragment is kept as Object and cast at click time.
 */
package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onSearchAroundClick(view)
final class SearchAroundClickListener implements View.OnClickListener {
  private final Object /* SearchItemFragment */ fragment;

  private final void call(View view) {
    ((SearchItemFragment)fragment).onSearchAroundClick(view);
  }

  public SearchAroundClickListener (Object /* SearchItemFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View view) {
    call(view);
  }
}
