/*
 * Base class for the app's screens. onCreate sets the subclass layout, registers the activity with
 * ActivityStack, applies the keep-screen-on setting, and then calls initView and initData in that
 * order. One spinner dialog is created lazily, reused by showProgress and released in onDestroy.
 * Resume and pause are reported to Umeng analytics.
 */
package com.welralio.Controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.welralio.Util.ActivityStack;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.PreferenceUtils;

/**
 * Activity基类
 */
public abstract class BaseActivity extends android.support.v4.app.FragmentActivity {
    /**
     * 等待框
     */
    private ProgressDialog progressDialog;

    /**
     * Built on first use and then reused. Because it is not cancelable, neither the back key nor
     * an outside touch closes it; only showProgress(false) or onDestroy does.
     */
    private void initProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void initSetting() {
        // The preference defaults to true, so the screen stays on unless "screen" has been stored
        // as false.
        boolean screen = PreferenceUtils.getBooleanPref("screen", true);
        if (screen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showProgress(boolean show, String msg) {
        initProgress();
        if (show) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Subclasses can only show the dialog with an empty message.
     */
    protected void showProgress(boolean show) {
        showProgress(show, "");
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected final <T extends View> T $(int resId) {
        return findViewById(resId);
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs only when the helper reports an empty fragment back stack.
        // Otherwise this method takes no action.
        if (FragmentTransactionHelper.getInstance(this).getBackStackEntryCount(this) == 0)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView so that $ lookups can find the views.
        setContentView(getLayoutId());
        ActivityStack.getInstance().push(this);
        initSetting();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here stops it from outliving the activity's window. Setting the field
        // to null means a later initProgress builds a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
