/*
 * Sends each click on the attached view to SearchHeadFragment.onSearchBarReset with that view; the
 * fragment reference is set once and cast on every click.
 */
package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onSearchBarReset(view)
final class SearchBarResetListener implements View.OnClickListener {
  private final Object /* SearchHeadFragment */ fragment;

  private final void call(View view) {
    ((SearchHeadFragment)fragment).onSearchBarReset(view);
  }

  public SearchBarResetListener (Object /* SearchHeadFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View view) {
    call(view);
  }
}
