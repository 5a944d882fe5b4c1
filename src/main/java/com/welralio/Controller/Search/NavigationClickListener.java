/*
 * Hands each click on the attached view to SearchHeadFragment.onNavigationClick, as
 * ItemNavigationClickListener does for SearchItemFragment; the cast happens per click.
 */
package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onNavigationClick(v)
final class NavigationClickListener implements View.OnClickListener {
  private final Object /* SearchHeadFragment */ fragment;

  private final void call(View v) {
    ((SearchHeadFragment)fragment).onNavigationClick(v);
  }

  public NavigationClickListener (Object /* SearchHeadFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View v) {
    call(v);
  }
}
