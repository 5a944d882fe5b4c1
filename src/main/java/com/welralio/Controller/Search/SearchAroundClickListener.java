package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onSearchAroundClick(p1)
final class SearchAroundClickListener implements View.OnClickListener {
  private final Object /* SearchItemFragment */ fragment;

  /**
   * The view is forwarded as is; the fragment reference is cast again on each click.
   */
  private final void call(View p1) {
    ((SearchItemFragment)fragment).onSearchAroundClick(p1);
  }

  public SearchAroundClickListener (Object /* SearchItemFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View p1) {
    call(p1);
  }
}
