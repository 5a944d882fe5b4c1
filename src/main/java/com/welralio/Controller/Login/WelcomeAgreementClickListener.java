/*
 * Forwards each view click to WelcomeFragment.openAgreement. The fragment is held as a plain
 * Object and cast on every click, so any other target type fails with ClassCastException.
 */
package com.welralio.Controller.Login;

import android.view.View;

final class WelcomeAgreementClickListener implements View.OnClickListener {
  private final Object target;

  private final void handleClick(View view) {
    ((WelcomeFragment) this.target).openAgreement(view);
  }

  public WelcomeAgreementClickListener(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    this.handleClick(view);
  }
}
