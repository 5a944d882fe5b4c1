package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onBackClicked(view)
final class ItemBackClickListener implements View.OnClickListener {
  private final Object /* SearchItemFragment */ fragment;

  /**
   * Like BackClickListener, but the target here must be a SearchItemFragment.
   */
  private final void call(View view) {
    ((SearchItemFragment)fragment).onBackClicked(view);
  }

  public ItemBackClickListener (Object /* SearchItemFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View view) {
    call(view);
  }
}
