package com.welralio;

import android.view.View;

/**
 * Callback a passes false to setDrawerLocked and callback b passes true. The other two callbacks
 * are empty.
 */
final class DrawerStateListener implements android.support.v4.widget.l {
    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View drawerView) {
        activity.setDrawerLocked(false);
    }

    @Override
    public void b(View drawerView) {
        activity.setDrawerLocked(true);
        drawerView.setClickable(true);     // 防止点击抽屉时点击事件穿透到下层主界面
    }

    @Override
    public void c(View drawerView, float slideOffset) {

    }

    @Override
    public void d(int newState) {

    }
}
