/*
 * Colours the status bar on older platforms by making it translucent and drawing a coloured view
 * of status-bar height at the top of the decor view, then making the content fit below it.
 */
package com.welralio.Util.statusbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

class KitKatStatusBar implements ColorStatusBarStrategy {

  /**
   * Reads the platform dimension by name; if the resource is missing the height is 0 and the added
   * view stays invisible.
   */
  private static int getStatusBarHeight(Context ctx) {
    Resources resources = ctx.getResources();
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    int height = 0;
    if (resourceId > 0) {
      height = resources.getDimensionPixelSize(resourceId);
    }
    return height;
  }

  @Override @TargetApi(Build.VERSION_CODES.KITKAT) public void setStatusBarColor(Window window, int statusColor) {
    // 代码设置透明状态栏
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    ViewGroup decorView = (ViewGroup) window.getDecorView();
    // The tag lets repeated calls reuse the same view and only change its colour, instead of
    // stacking new views on the decor view.
    View statusView = decorView.findViewWithTag("ghStatusBarView");
    if (null == statusView) {
      statusView = new View(window.getContext());
      statusView.setTag("ghStatusBarView");
      int height = getStatusBarHeight(window.getContext());
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, height);
      layoutParams.gravity = Gravity.TOP;
      statusView.setLayoutParams(layoutParams);
      decorView.addView(statusView);
    }

    statusView.setBackgroundColor(statusColor);
    // 设置内容视图不占用状态栏
    StatusBar.setFitsSystemWindows(window, true);
  }
}
