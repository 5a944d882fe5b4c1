package com.welralio.Util.functional;

import java.io.Serializable;

/**
 * A simple two elements consumer.
 *
 * @param <T1> first argument type
 * @param <T2> second argument type
 */
public interface BiConsumer<T1, T2> extends Serializable {
  /**
   * Receives both values in one call, in declared type order.
   */
  void accept(T1 value1, T2 value2);
}
