/*
 * Chooses one icon strategy once, at class load: a vendor check first, then API 23, then the
 * prefix check in FlymeStatusBar, else the no-op strategy; applyLightIcons delegates every call to
 * it.
 */
package com.welralio.Util.statusbar;

import android.os.Build;
import android.view.Window;

/**
 * Applies light or dark status bar icons using a vendor-specific strategy.
 */
class StatusBarTint {
  private static LightIconStrategy strategy;

  static {
    if (MiuiLightIconStrategy.isMiui()) {
      strategy = new MiuiLightIconStrategy();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      strategy = new MarshmallowLightIconStrategy();
    } else if (FlymeStatusBar.isFlyme()) {
      strategy = new FlymeStatusBar();
    } else {
      strategy = new NoOpLightIconStrategy();
    }
  }

  static void applyLightIcons(Window window, boolean use) {
    strategy.applyLightIcons(window, use);
  }
}
