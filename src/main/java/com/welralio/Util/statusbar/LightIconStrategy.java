/*
 * Strategy that turns a version- or vendor-specific status bar icon tint on or off for a window.
 */
package com.welralio.Util.statusbar;

import android.view.Window;

interface LightIconStrategy {
  void applyLightIcons(Window window, boolean use);
}
