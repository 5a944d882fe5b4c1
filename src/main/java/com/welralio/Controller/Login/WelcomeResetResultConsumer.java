/*
 * Bridges a two-argument BiConsumer to WelcomeFragment.onResetResult. On each call it casts the
 * target to WelcomeFragment, the first argument to an Integer code and the second to a String
 * message.
 */
package com.welralio.Controller.Login;

import com.welralio.Util.functional.BiConsumer;

final class WelcomeResetResultConsumer implements BiConsumer {
  private final Object target;

  private final void handleResult(Object code, Object msg) {
    ((WelcomeFragment) this.target).onResetResult((Integer) code, (String) msg);
  }

  public WelcomeResetResultConsumer(Object target) {
    this.target = target;
  }

  @Override
  public final void accept(Object code, Object msg) {
    this.handleResult(code, msg);
  }
}
