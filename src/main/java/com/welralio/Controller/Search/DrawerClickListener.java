/*
 * Sends each click on the attached view to SearchHeadFragment.onDrawerClick with that view; the
 * fragment is held as Object and cast at click time.
 */
package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onDrawerClick(v)
final class DrawerClickListener implements View.OnClickListener {
  private final Object /* SearchHeadFragment */ fragment;

  private final void call(View v) {
    ((SearchHeadFragment)fragment).onDrawerClick(v);
  }

  public DrawerClickListener (Object /* SearchHeadFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View v) {
    call(v);
  }
}
