/*
 * Strategy for painting the status bar of a given window with a colour.
 */
package com.welralio.Util.statusbar;

import android.view.Window;

interface ColorStatusBarStrategy {
  void setStatusBarColor(Window window, int statusColor);
}
