package com.welralio.Util.statusbar;

import android.text.TextUtils;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * MIUI: dark icons through the vendor's window extra flags.
 */
class MiuiLightIconStrategy implements LightIconStrategy {

  /**
   * MIUI builds carry the system property ro.miui.ui.version.name.
   */
  static boolean isMiui() {
    try {
      Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
      return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
    } catch (Exception e) {
      return false;
    }
  }

  @Override public void applyLightIcons(Window window, boolean use) {
    try {
      // Both the constant and the method exist only on MIUI; elsewhere the lookup throws.
      Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
      int darkMode = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
      Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
      setExtraFlags.invoke(window, use ? darkMode : 0, darkMode);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
