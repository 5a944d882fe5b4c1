/*
 * Collects a mobile number and an SMS verification code, asks LoginAuth to send and then check the
 * code, and on success asks LoginActivity to switch pages with the number and code. validate
 * enables the next button only for an 11-character mobile number and a 6-character code.
 * CountDownRunnable, posted on mHandler, turns the sms button into a 60-second countdown. The
 * counting flag blocks further code requests until the countdown ends, the request fails or the
 * fragment detaches.
 */
package com.cybetia.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetia.R;
import com.cybetia.common.StringUtil;
import com.cybetia.frame.BaseFragment;

import java.util.Locale;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private EditText account;
    private EditText code;
    private TextView sms;
    private TextView next;
    /**
     * True when the "type" argument equals R.string.mine_login_find_password. It is passed to
     * getSmsCode and chooses which page changeFragment opens next.
     */
    private boolean isReset;

    /**
     * Set by CountDownRunnable.start and cleared by its finish; while true, sms taps are ignored.
     */
    private boolean counting;

    private CountDownRunnable countDownRunnable = new CountDownRunnable();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = RegisterFragment.class.getName();
        showFragment();
    }

    /**
     * 创建Fragment显示的布局内容
     *
     * @param inflater grant inflater layout.xml file.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.login_register_fragment, container, false);
        }

        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (parentView != null) {
            parentView.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化布局控件操作
     *
     * @param view       contain all children views of rootView.
     * @param savedState save the instance state of Fragment or Activity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        this.initView(view);
        this.initControl();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoginAuth.cancel(TAG);
        // Removes any pending tick, so the runnable stops posting to mHandler after detach.
        countDownRunnable.finish();
    }

    /**
     * 初始化查找布局控件，并加入相关参数
     *
     * @param view contain all children views of rootView.
     */
    private void initView(View view) {
        account = view.findViewById(R.id.account);
        code = view.findViewById(R.id.code);
        sms = view.findViewById(R.id.sms);
        next = view.findViewById(R.id.next);

        isReset = getArguments().getInt("type") == R.string.mine_login_find_password;
    }

    private void initControl() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeInput();
                return true;
            }
        });

        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validate();
            }
        });

        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validate();
            }
        });

        sms.setOnClickListener(this);
        next.setOnClickListener(this);

        account.requestFocus();
        openInput(account);
    }

    private void validate() {
        // next is enabled only when the code has exactly 6 characters and the account has 11
        // characters and passes StringUtil.isMobile. For example, a 10-digit number keeps it
        // disabled whatever the code.
        if (code.getText().length() != 6 || !(account.getText().length() == 11 && StringUtil.isMobile(account.getText().toString()))) {
            next.setEnabled(false);
            next.setTextColor(getResources().getColor(R.color.font_blue_disable));
            return;
        }
        next.setEnabled(true);
        next.setTextColor(getResources().getColor(R.color.font_white));
    }

    @Override
    public void showFragment() {

    }

    @Override
    public void hideFragment() {
        closeInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Both values are read at tap time and captured by the callbacks below.
        final String phone = account.getText().toString();
        final String smsCode = code.getText().toString();
        switch (view.getId()) {
            case R.id.sms:
                // Taps are ignored while a countdown runs or once the fragment is detached.
                if (getActivity() == null || counting) {
                    break;
                }
                if (!StringUtil.isMobile(phone)) {
                    showToast("手机号格式不正确", Toast.LENGTH_SHORT);
                    break;
                }
                // The countdown starts before the reply arrives, so repeated taps are blocked
                // while the request is pending. On failure finish frees the button at once.
                countDownRunnable.start();
                new LoginAuth(TAG).getSmsCode(phone, isReset, new LoginAuth.Callback() {
                    @Override
                    public void onResponse(Object obj) {
                        // Success counts only when obj is a Boolean true; a null reply is treated
                        // as failure.
                        boolean success = obj != null && true == ((Boolean) obj);
                        if (!success) {
                            countDownRunnable.finish();
                        }
                        showToast(success ? "验证码发送成功" : "验证码发送失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(String erroMsg) {
                        countDownRunnable.finish();
                        showToast(erroMsg, Toast.LENGTH_SHORT);
                    }
                });
                break;

            // No re-validation happens here; the tap relies on validate having enabled the button.
            case R.id.next:
                showWaitingDialog("请稍后...");
                new LoginAuth(TAG).checkSmsCode(phone, smsCode, new LoginAuth.Callback() {
                    @Override
                    public void onResponse(Object obj) {
                        hideWaitingDialog();
                        if (obj == null) {
                            showToast("未知错误", Toast.LENGTH_SHORT);
                        } else {
                            boolean success = (boolean) obj;
                            // Passes R.string.mine_login_reset_password or
                            // R.string.mine_login_set_password. These are the ids PasswordFragment
                            // compares its "type" argument against.
                            if (success) {
                                if (getActivity() != null) {
                                    ((LoginActivity) getActivity()).changeFragment(isReset ? R.string.mine_login_reset_password : R.string.mine_login_set_password, phone, smsCode);
                                }
                            } else {
                                showToast("验证码错误\n请重新输入", Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void onError(String erroMsg) {
                        hideWaitingDialog();
                        showToast(erroMsg, Toast.LENGTH_SHORT);
                    }
                });
                break;
        }
    }

    class CountDownRunnable implements Runnable {
        /**
         * Seconds left in the countdown.
         */
        private int time = 60;

        @Override
        public void run() {
            // The decrement happens before the display, so the first tick, one second after start,
            // shows 59. When time reaches 0, finish immediately replaces the text with the retry
            // label.
            time--;
            if (getActivity() != null) {
                sms.setText(String.format(Locale.getDefault(), getString(R.string.mine_login_sms_code_time), time));
            }
            if (time != 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                finish();
            }
        }

        public void start() {
            // Resets to 60 and shows 60 at once; the first tick is posted one second later.
            time = 60;
            counting = true;
            sms.setText(String.format(Locale.getDefault(), getString(R.string.mine_login_sms_code_time), 60));
            mHandler.postDelayed(this, 1000);
        }

        public void finish() {
            time = 60;
            counting = false;
            sms.setText(R.string.mine_login_sms_code_again);
            // removeCallbacks drops any pending tick, so finish can be called whether or not a
            // tick is queued, as onDetach and the error paths do.
            mHandler.removeCallbacks(this);
        }
    }
}
