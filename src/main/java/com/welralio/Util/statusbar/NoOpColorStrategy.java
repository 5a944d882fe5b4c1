/*
 * Colour strategy that StatusBar picks below KitKat; every call does nothing.
 */
package com.welralio.Util.statusbar;

import android.support.annotation.ColorInt;
import android.view.Window;

final class NoOpColorStrategy implements ColorStatusBarStrategy {
  @Override public void setStatusBarColor(Window window, @ColorInt int statusColor) {
    //noop
  }
}
