/*
 * Base activity that stores the display size and scaling factors in AppConfig on creation and
 * reports pause and resume to MobclickAgent analytics. It also offers helpers for a reusable
 * waiting dialog, toasts and the soft keyboard. The dialog and toast helpers post their work to a
 * Handler built with the activity, so callers on any thread get the UI work run on the activity's
 * looper in the order it was posted.
 */
package com.cybetia.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cybetia.R;
import com.cybetia.common.WaitingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    /**
     * Created lazily on the first show and then reused. It is only read or written inside
     * runnables posted to mHandler.
     */
    protected WaitingDialog mWaitingDialog;
    protected Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppConfig.phoneWidth = dm.widthPixels;
        AppConfig.phoneHeight = dm.heightPixels;
        // Scaling uses a 720x1280 reference layout. For example, a 720x1280 screen gives 1.0 and
        // 1.0, and a 540x960 screen gives 0.75 and 0.75.
        AppConfig.phoneScalingX = dm.widthPixels / 720f;
        AppConfig.phoneScalingY = dm.heightPixels / 1280f;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Resolves only the first resource id to a string and delegates to the String overload. An
     * empty or null array shows nothing.
     */
    public void showWaitingDialog(final int... resId) {
        if (resId != null && resId.length > 0) {
            showWaitingDialog(getString(resId[0]));
        }
    }

    /**
     * An empty or null content array shows the dialog with whatever text it already holds.
     */
    public void showWaitingDialog(final String... content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWaitingDialog == null) {
                    mWaitingDialog = new WaitingDialog(BaseActivity.this, R.style.basedialog);
                }
                if (content != null && content.length > 0) {
                    mWaitingDialog.setContent(content[0]);
                }
                mWaitingDialog.show();
            }
        });
    }

    /**
     * Posted on the same handler as the show, so a hide called right after a show runs after it
     * rather than before.
     */
    public void hideWaitingDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posting lets worker threads raise toasts, because Toast must be built on a looper thread.
     */
    public void showToast(final String text, final int duration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, duration).show();
            }
        });
    }

    public void showToast(final int resId, final int duration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, resId, duration).show();
            }
        });
    }

    // 收起软键盘
    public void closeInput() {
        // Without a focused view there is no window token to hide the keyboard against, so nothing
        // is done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void openInput(View focusedView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for an explicit show, so the keyboard is not dismissed as if it had been
        // opened implicitly.
        imm.showSoftInput(focusedView, 0);
    }

}
