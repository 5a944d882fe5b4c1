/*
 * Abstract base for the fragments that MainActivity switches between. Subclasses supply key
 * handling and the hide and show callbacks the activity calls on each switch. The toast, dialog
 * and keyboard helpers delegate to BaseActivity when the host is one. Otherwise they do the same
 * work through this fragment's own Handler and waitingDialog. Every helper does nothing when the
 * fragment has no host activity.
 */
package com.cybetia.frame;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.common.WaitingDialog;

public abstract class BaseFragment extends Fragment {

    private static Logger logger = Logger
            .getLogger(BaseFragment.class);

    protected View rootView;
    protected String TAG;
    /**
     * Only used when the host activity is not a BaseActivity. Otherwise the host's shared dialog
     * is used instead.
     */
    protected WaitingDialog waitingDialog;
    protected Handler mHandler = new Handler();

    /**
     * Sets the host's result and closes it. When the fragment is detached nothing happens.
     */
    protected void finish(int result) {
        if (getActivity() != null) {
            getActivity().setResult(result);
            getActivity().finish();
        }
    }

    /**
     * MainActivity passes key events to the shown fragment. Returning true lets the activity's
     * default handling run, and false marks the key as consumed.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Called by MainActivity.setFragmentIndicator when this fragment stops being the shown one,
     * before the hide transaction is committed.
     */
    public abstract void hideFragment();

    /**
     * Called by MainActivity.setFragmentIndicator right after the show is added to the
     * transaction, before it is committed.
     */
    public abstract void showFragment();

    protected void showToast(final String text, final int duration) {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showToast(text, duration);
            } else {
                // getActivity() is called again when the runnable runs, not when it was posted.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), text, duration).show();
                    }
                });
            }
        }
    }

    protected void showWaitingDialog(final int... resId) {
        if (resId != null && resId.length > 0) {
            // Only the first id is used. An empty or null array shows nothing.
            showWaitingDialog(getString(resId[0]));
        }
    }

    protected void showWaitingDialog(final String... content) {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showWaitingDialog(content);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingDialog == null) {
                            waitingDialog = new WaitingDialog(getActivity(), R.style.basedialog);
                        }
                        // An empty content array keeps the dialog's previous text.
                        if (content != null && content.length > 0) {
                            waitingDialog.setContent(content[0]);
                        }
                        waitingDialog.show();
                    }
                });
            }
        }
    }

    protected void hideWaitingDialog() {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).hideWaitingDialog();
            } else {
                // Posted on the same handler as the show path, so a hide after a show runs in that
                // order.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    protected void showToast(final int resId, final int duration) {
        if (getActivity() != null) {
            // Resolved to a string first, so both host paths receive the same text.
            showToast(getString(resId), duration);
        }
    }

    protected void openInput(View focusedView) {
        // A null view is ignored, because showSoftInput needs a view to attach the keyboard to.
        if (getActivity() != null && focusedView != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).openInput(focusedView);
            } else {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(focusedView, 0);
            }
        }
    }

    /**
     * 收起软键盘
     */
    protected void closeInput() {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).closeInput();
            } else if (getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
