package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onNavigationClick(p1)
final class ItemNavigationClickListener implements View.OnClickListener {
  private final Object /* SearchItemFragment */ fragment;

  /**
   * Must wrap a SearchItemFragment; the head fragment's navigation click uses
   * NavigationClickListener instead.
   */
  private final void call(View p1) {
    ((SearchItemFragment)fragment).onNavigationClick(p1);
  }

  public ItemNavigationClickListener (Object /* SearchItemFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View p1) {
    call(p1);
  }
}
