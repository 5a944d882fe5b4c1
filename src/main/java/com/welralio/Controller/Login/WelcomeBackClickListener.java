/*
 * Forwards each view click to WelcomeFragment.onBackClick. It casts the stored Object target on
 * every click, so a non-fragment target throws ClassCastException.
 */
package com.welralio.Controller.Login;

import android.view.View;

final class WelcomeBackClickListener implements View.OnClickListener {
  private final Object target;

  private final void handleClick(View view) {
    ((WelcomeFragment) this.target).onBackClick(view);
  }

  public WelcomeBackClickListener(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    this.handleClick(view);
  }
}
