package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onLocateClick(p1)
final class LocateClickListener implements View.OnClickListener {
  private final Object /* SearchItemFragment */ fragment;

  /**
   * Keeps a strong reference to the fragment for as long as the view holds this listener.
   */
  private final void call(View p1) {
    ((SearchItemFragment)fragment).onLocateClick(p1);
  }

  public LocateClickListener (Object /* SearchItemFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View p1) {
    call(p1);
  }
}
