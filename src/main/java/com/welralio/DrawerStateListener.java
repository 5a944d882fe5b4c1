package com.welralio;

import android.view.View;

/**
 * Closing passes false to setDrawerOpen and opening passes true. The other two callbacks
 * are empty.
 */
final class DrawerStateListener implements android.support.v4.widget.DrawerLayout.DrawerListener {
    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.setDrawerOpen(false);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.setDrawerOpen(true);
        drawerView.setClickable(true);     // 防止点击抽屉时点击事件穿透到下层主界面
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
