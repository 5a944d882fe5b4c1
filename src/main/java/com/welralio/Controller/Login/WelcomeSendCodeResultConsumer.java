/*
 * Bridges a two-argument BiConsumer to WelcomeFragment.onSendCodeResult. Every call casts the
 * stored target to WelcomeFragment, then the arguments to Integer and String; other types throw
 * ClassCastException.
 */
package com.welralio.Controller.Login;

import com.welralio.Util.functional.BiConsumer;

final class WelcomeSendCodeResultConsumer implements BiConsumer {
  private final Object target;

  private final void handleResult(Object code, Object msg) {
    ((WelcomeFragment) this.target).onSendCodeResult((Integer) code, (String) msg);
  }

  public WelcomeSendCodeResultConsumer(Object target) {
    this.target = target;
  }

  @Override
  public final void accept(Object code, Object msg) {
    this.handleResult(code, msg);
  }
}
