/*
 * Switches the status bar icons between dark and light by toggling one system UI visibility flag.
 */
package com.welralio.Util.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * M and later: dark icons on a light bar through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
 */
class MarshmallowLightIconStrategy implements LightIconStrategy {

  @Override @TargetApi(Build.VERSION_CODES.M) public void applyLightIcons(Window window, boolean use) {
    View decor = window.getDecorView();
    // Starts from the current flags, so visibility bits set elsewhere are kept and only the
    // light-status-bar bit changes.
    int flags = decor.getSystemUiVisibility();
    if (use) {
      flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    } else {
      flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    decor.setSystemUiVisibility(flags);
  }
}
