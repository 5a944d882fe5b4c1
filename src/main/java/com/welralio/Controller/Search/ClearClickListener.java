/*
 * Turns a view click into SearchHeadFragment.onClearClick, passing the clicked view through; the
 * fragment is fixed at construction and cast on every click.
 */
package com.welralio.Controller.Search;

import android.view.View;

// Forwards clicks to fragment.onClearClick(view)
final class ClearClickListener implements View.OnClickListener {
  private final Object /* SearchHeadFragment */ fragment;

  private final void call(View view) {
    ((SearchHeadFragment)fragment).onClearClick(view);
  }

  public ClearClickListener (Object /* SearchHeadFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick (View view) {
    call(view);
  }
}
