package com.welralio.Util.functional;

import java.io.Serializable;

/**
 * A "Consumer" is an interface designed to consume events.
 *
 * @param <T> the type of the event object to be consumed
 */
public interface Consumer<T> extends Serializable {
  /**
   * Receives one event; the interface is Serializable, so implementations can be too.
   */
  void consume(T value);
}
