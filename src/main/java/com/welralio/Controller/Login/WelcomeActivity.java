/*
 * Hosts the welcome flow. initData sets a light status bar on white, then adds a new
 * WelcomeFragment into R.id.fl_content and commits at once. initView binds nothing.
 */
package com.welralio.Controller.Login;

import android.support.v4.app.FragmentTransaction;

import com.welralio.Controller.BaseActivity;
import com.welralio.R;
import com.welralio.Util.statusbar.StatusBar;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override protected void initView() {

    }

    @Override protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_white), true);
        WelcomeFragment fragment = new WelcomeFragment();
        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fragment was added without a back-stack entry, so back finishes the activity and the
        // bottom animations apply to that exit.
        overridePendingTransition(R.anim.anim_in_bottom,R.anim.anim_out_bottom);
    }

}
