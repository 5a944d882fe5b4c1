package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onBackClicked(p1)
final class ItemBackClickListener implements View.OnClickListener {
  private final Object /* SearchItemFragment */ fragment;

  /**
   * Like BackClickListener, but the target here must be a SearchItemFragment.
   */
  private final void call(View p1) {
    ((SearchItemFragment)fragment).onBackClicked(p1);
  }

  public ItemBackClickListener (Object /* SearchItemFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View p1) {
    call(p1);
  }
}
