package com.welralio.Util.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lollipop and later: the window draws the system bar background in the given colour.
 */
class LollipopStatusBar implements ColorStatusBarStrategy {

  @Override @TargetApi(Build.VERSION_CODES.LOLLIPOP) public void setStatusBarColor(Window window, int statusColor) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(statusColor);
  }
}
