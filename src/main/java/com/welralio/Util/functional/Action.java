package com.welralio.Util.functional;

import java.io.Serializable;

/**
 * A simple interface with a single no-argument method.
 */
public interface Action extends Serializable {
  /**
   * Runs with no input and no result; used as the success hook.
   */
  void execute();
}
