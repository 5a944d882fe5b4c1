package com.welralio.Util.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;

/**
 * M and later colour the bar as Lollipop does; the icon tint is StatusBarTint's part.
 */
class MarshmallowStatusBar extends LollipopStatusBar {

  @Override @TargetApi(Build.VERSION_CODES.M) public void setStatusBarColor(Window window, int statusColor) {
    super.setStatusBarColor(window, statusColor);
  }
}
