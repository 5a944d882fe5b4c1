/*
 * Loading screen that shows its layout and, after a delay, opens the main screen and finishes
 * itself.
 */
package com.welralio.Controller;

import com.welralio.ActivityLauncher;
import com.welralio.R;
import com.welralio.Util.HandlerUtils;

/**
 * 加载页面类
 */
public class LoadingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Waits 1500 ms (1.5 s) before switching screens.
        HandlerUtils.postDelayed(1500, () -> openMain());
    }

    void openMain() {
        ActivityLauncher.openMain(this);
        // Finishing here removes the loading screen, so pressing back from the main screen does
        // not return to it.
        finish();
    }
}
