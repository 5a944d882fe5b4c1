/*
 * Icon strategy for a vendor build detected by the prefix of Build.DISPLAY; it sets or clears a
 * dark-icon bit in a hidden vendor field of the window's layout params by reflection.
 */
package com.welralio.Util.statusbar;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

class FlymeStatusBar implements LightIconStrategy {
  static boolean isFlyme() {
    return Build.DISPLAY.startsWith("Flyme");
  }

  @Override public void applyLightIcons(Window window, boolean use) {
    WindowManager.LayoutParams params = window.getAttributes();
    try {
      Field darkFlag =
          WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
      Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
      darkFlag.setAccessible(true);
      meizuFlags.setAccessible(true);
      // The bit value lives in a static field, so it is read with a null receiver.
      int bit = darkFlag.getInt(null);
      int originFlag = meizuFlags.getInt(params);
      if (use) {
        originFlag |= bit;
      } else {
        originFlag &= ~bit;
      }
      meizuFlags.setInt(params, originFlag);
      window.setAttributes(params);
      darkFlag.setAccessible(false);
      meizuFlags.setAccessible(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
