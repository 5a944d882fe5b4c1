/*
 * Adapts a one-argument Consumer to SendCodeClickListener.onSendResult. It casts the stored
 * target, and the value to Integer, on every call.
 */
package com.welralio.Controller.Login;

import com.welralio.Util.functional.Consumer;

final class SendCodeResultConsumer implements Consumer {
  private final Object target;

  private final void dispatch(Object code) {
    ((SendCodeClickListener) this.target).onSendResult((Integer) code);
  }

  public SendCodeResultConsumer(Object target) {
    this.target = target;
  }

  @Override
  public final void consume(Object code) {
    this.dispatch(code);
  }
}
