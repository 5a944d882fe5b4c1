/*
 * Fallback icon strategy that StatusBarTint picks when no other applies; calls do nothing.
 */
package com.welralio.Util.statusbar;

import android.view.Window;

final class NoOpLightIconStrategy implements LightIconStrategy {
  @Override public void applyLightIcons(Window window, boolean use) {
    // no op
  }
}
