/*
 * Entry point for status bar styling: the static initializer picks one colour strategy by API
 * level and a build-property check, and applyStatusBarStyle pairs it with StatusBarTint's icon
 * strategy. Styling is skipped for full-screen windows and while StatusBarConfig.disabled is set.
 */
package com.welralio.Util.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class StatusBar {

  static ColorStatusBarStrategy impl;

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      impl = new MarshmallowStatusBar();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isEmui()) {
      impl = new LollipopStatusBar();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      impl = new KitKatStatusBar();
    } else {
      impl = new NoOpColorStrategy();
    }
  }

  /**
   * Does nothing below API 23, so on older devices neither colour nor icons change through this
   * method.
   */
  public static void setLightStatusBar(Activity act, @ColorInt int statusBarColor, boolean light) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      applyStatusBarStyle(act.getWindow(), statusBarColor, light);
    }
  }

  /**
   * Loads the system build.prop and looks for one vendor key; a read failure leaves the properties
   * empty and so returns false.
   */
  private static boolean isEmui() {
    File file = new File(Environment.getRootDirectory(), "build.prop");
    if (file.exists()) {
      Properties properties = new Properties();
      FileInputStream is = null;
      try {
        is = new FileInputStream(file);
        properties.load(is);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      return properties.containsKey("ro.build.hw_emui_api_level");
    }
    return false;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static void setFitsSystemWindows(Window window, boolean fit) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      // Targets the first child of the content frame, the layout the activity set; with no layout
      // set the call does nothing.
      ViewGroup rootView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
      View contentView = rootView.getChildAt(0);
      if (contentView != null) {
        contentView.setFitsSystemWindows(fit);
      }
    }
  }

  public static void applyStatusBarStyle(Window window, @ColorInt int statusColor,
                                         boolean lightIcon) {

    int uiVisibility = window.getAttributes().flags;
    // A window with FLAG_FULLSCREEN shows no status bar, so there is nothing to colour.
    boolean isFullScreen = (uiVisibility & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
    if(isFullScreen || StatusBarConfig.disabled){
      return;
    }

    impl.setStatusBarColor(window, statusColor);
    StatusBarTint.applyLightIcons(window, lightIcon);
  }
}
