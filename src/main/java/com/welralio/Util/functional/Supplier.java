package com.welralio.Util.functional;

/**
 * A lite version of java.util.function.Supplier for Android.
 *
 * @param <T> the type of value
 */
public interface Supplier<T> {
  /**
   * Called for each value needed; unlike its siblings, not Serializable.
   */
  T get();
}
