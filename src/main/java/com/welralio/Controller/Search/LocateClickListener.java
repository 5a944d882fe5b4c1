/*
 * Delivers each click on the attached view to SearchItemFragment.onLocateClick with the clicked
 * view; the fragment, held as Object, is cast when the click arrives.
 */
package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onLocateClick(view)
final class LocateClickListener implements View.OnClickListener {
  private final Object /* SearchItemFragment */ fragment;

  private final void call(View view) {
    ((SearchItemFragment)fragment).onLocateClick(view);
  }

  public LocateClickListener (Object /* SearchItemFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View view) {
    call(view);
  }
}
