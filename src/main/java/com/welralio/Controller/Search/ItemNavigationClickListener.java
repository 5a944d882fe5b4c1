/*
 * Forwards a click on the attached view to SearchItemFragment.onNavigationClick, where
 * NavigationClickListener targets SearchHeadFragment instead; the cast happens at click time.
 */
package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onNavigationClick(view)
final class ItemNavigationClickListener implements View.OnClickListener {
  private final Object /* SearchItemFragment */ fragment;

  private final void call(View view) {
    ((SearchItemFragment)fragment).onNavigationClick(view);
  }

  public ItemNavigationClickListener (Object /* SearchItemFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View view) {
    call(view);
  }
}
