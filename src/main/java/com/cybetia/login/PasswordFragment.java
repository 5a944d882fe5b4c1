/*
 * Collects a new password twice, plus a nickname when registering, and submits it either as a
 * password reset or as a registration followed by an automatic login. The arguments read in
 * initView choose the mode and supply the account and SMS code from the previous page. initControl
 * wires text watchers that re-run validate on every edit, which enables or disables the submit
 * button. onClick handles the clear and show/hide icons and the submission. The submission's
 * nested LoginAuth callbacks end by showing an error toast, returning to the login page, or
 * finishing the activity with RESULT_OK.
 */
package com.cybetia.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetia.R;
import com.cybetia.cropphoto.MD5Coder;
import com.cybetia.frame.BaseFragment;

public class PasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText name;
    private EditText password;
    private EditText passwordConfirm;
    private ImageView clear1;
    private ImageView clear2;
    private ImageView mask1;
    private ImageView mask2;
    private TextView submit;
    /**
     * True when the "type" argument equals R.string.mine_login_reset_password. It hides the
     * nickname row, skips the blank-nickname check in validate and makes submit call resetPwd
     * instead of register.
     */
    private boolean isRest;
    private String account;
    private String smsCode;
    /**
     * hidePwd1 and hidePwd2 start false and are flipped by taps on mask1 and mask2. When true, the
     * matching field uses PasswordTransformationMethod and its icon shows login_pwd_hide.
     */
    private boolean hidePwd1;
    private boolean hidePwd2;
    /**
     * A single filter instance is attached to all three input fields.
     */
    private EditTextInputFilter inputFilter = new EditTextInputFilter();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = PasswordFragment.class.getName();
        showFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Every LoginAuth in this fragment is built with the TAG set in onAttach, so this cancel
        // call is keyed to the same tag.
        LoginAuth.cancel(TAG);
    }

    /**
     * 创建Fragment显示的布局内容
     *
     * @param inflater grant inflater layout.xml file.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated only the first time and reused whenever the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.login_password_fragment, container, false);
        }

        // A view can have only one parent, so a reused rootView is removed from its old container
        // before it is returned to be attached again.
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

    /**
     * 初始化查找布局控件，并加入相关参数
     *
     * @param view contain all children views of rootView.
     */
    private void initView(View view) {
        name = view.findViewById(R.id.name);
        password = view.findViewById(R.id.password);
        passwordConfirm = view.findViewById(R.id.password_confirm);
        clear1 = view.findViewById(R.id.clear1);
        clear2 = view.findViewById(R.id.clear2);
        mask1 = view.findViewById(R.id.mask1);
        mask2 = view.findViewById(R.id.mask2);
        submit = view.findViewById(R.id.submit);

        // getArguments() is dereferenced without a check, so the fragment needs arguments carrying
        // "type", "account" and "smsCode".
        isRest = getArguments().getInt("type") == R.string.mine_login_reset_password;
        if (isRest) {
            ((View) name.getParent()).setVisibility(View.GONE);
        } else {
            ((View) name.getParent()).setVisibility(View.VISIBLE);
        }

        account = getArguments().getString("account");
        smsCode = getArguments().getString("smsCode");
    }

    private void initControl() {
        // Returning true consumes taps on the empty background; their only effect is hiding the
        // keyboard.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeInput();
                return true;
            }
        });

        name.addTextChangedListener(new TextWatcher() {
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
        name.setFilters(new InputFilter[]{inputFilter});

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon appears only while the field has text. INVISIBLE keeps its layout
                // space, so the field does not shift.
                clear1.setVisibility(password.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                validate();
            }
        });
        password.setFilters(new InputFilter[]{inputFilter});

        passwordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                clear2.setVisibility(passwordConfirm.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                validate();
            }
        });
        passwordConfirm.setFilters(new InputFilter[]{inputFilter});

        clear1.setOnClickListener(this);
        clear2.setOnClickListener(this);

        mask1.setOnClickListener(this);
        mask2.setOnClickListener(this);

        submit.setOnClickListener(this);

        // Focus and the keyboard go to the first visible field. In reset mode that is password,
        // because the name row is gone.
        if (isRest) {
            password.requestFocus();
            openInput(password);
        } else {
            name.requestFocus();
            openInput(name);
        }
    }

    private void validate() {
        // Because && binds tighter than ||, this reads as (registering and nickname blank after
        // trim) or nickname longer than 10 characters. In reset mode the hidden name field can
        // still disable submit through its length. For example, a registration nickname of "   "
        // trims to empty and disables submit.
        if (!isRest && "".equals(name.getText().toString().trim()) || name.getText().length() > 10) {
            submit.setEnabled(false);
            submit.setTextColor(getResources().getColor(R.color.font_blue_disable));
            return;
        }
        // Only lengths are compared here: the password needs at least 6 characters and the
        // confirmation the same length. For example, "abc123" and "abc124" enable submit, and the
        // content mismatch is caught by the submit case in onClick.
        if (password.getText().length() < 6 || !(password.getText().length() == passwordConfirm.getText().length())) {
            submit.setEnabled(false);
            submit.setTextColor(getResources().getColor(R.color.font_blue_disable));
            return;
        }

        submit.setEnabled(true);
        submit.setTextColor(getResources().getColor(R.color.font_white));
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
        switch (view.getId()) {

            case R.id.clear1:
                password.setText("");
                break;

            case R.id.mask1:
                // The selection is read before the transformation method is swapped and restored
                // after it, keeping the cursor where the user left it.
                int startPos = password.getSelectionStart();
                int endPos = password.getSelectionEnd();
                // The first tap flips hidePwd1 from false to true and applies masking. The next
                // tap reveals the text with HideReturnsTransformationMethod.
                hidePwd1 = !hidePwd1;
                password.setTransformationMethod(hidePwd1 ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                mask1.setImageResource(hidePwd1 ? R.mipmap.login_pwd_hide : R.mipmap.login_pwd_show);
                password.setSelection(startPos, endPos);
                break;

            case R.id.clear2:
                passwordConfirm.setText("");
                break;

            case R.id.mask2:
                startPos = passwordConfirm.getSelectionStart();
                endPos = passwordConfirm.getSelectionEnd();
                hidePwd2 = !hidePwd2;
                passwordConfirm.setTransformationMethod(hidePwd2 ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                mask2.setImageResource(hidePwd2 ? R.mipmap.login_pwd_hide : R.mipmap.login_pwd_show);
                passwordConfirm.setSelection(startPos, endPos);
                break;

            case R.id.submit:
                // This is the exact content check that validate leaves out. A mismatch shows a
                // toast and sends nothing.
                if (!password.getText().toString().equals(passwordConfirm.getText().toString())) {
                    showToast("密码输入不一致\n请重新输入", Toast.LENGTH_SHORT);
                    break;
                }
                showWaitingDialog("请稍后...");
                // The nickname is read in both modes but used only by register.
                final String nickName = name.getText().toString();
                // Only the MD5Coder.toMD5 result of the password is sent. The same value is later
                // stored on the logged-in user.
                final String pwd = MD5Coder.toMD5(password.getText().toString());
                if (isRest) {
                    new LoginAuth(TAG).resetPwd(account, smsCode, pwd, new LoginAuth.Callback() {
                        @Override
                        public void onResponse(Object obj) {
                            hideWaitingDialog();
                            if (obj != null) {
                                // 成功，跳转至登录页面
                                jumpToLogin();
                            } else {
                                showToast("未知错误", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(String erroMsg) {
                            hideWaitingDialog();
                            showToast(erroMsg, Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    new LoginAuth(TAG).register(account, smsCode, nickName, pwd, new LoginAuth.Callback() {
                        @Override
                        public void onResponse(Object obj) {
                            // In the register path the waiting dialog stays up until the outcome
                            // is known. On success it is swapped for a second dialog while the
                            // automatic login runs.
                            if (obj != null) {
                                // 注册成功，登录
                                hideWaitingDialog();
                                showWaitingDialog("正在登录...");
                                // Logs in with the account from the arguments and the same pwd
                                // value just registered.
                                new LoginAuth(TAG).login(account, pwd, new LoginAuth.Callback() {
                                    @Override
                                    public void onResponse(Object obj) {
                                        hideWaitingDialog();
                                        if (obj != null) {
                                            // 登录成功，返回
                                            LoginUser user = (LoginUser) obj;
                                            user.setAccount(account);
                                            user.setPassword(pwd);
                                            user.setLogin(true);
                                            user.save(getActivity());
                                            finish(Activity.RESULT_OK);
                                        } else {
                                            // Registration has already succeeded at this point, so
                                            // both a null login result and an error send the user
                                            // back to the login page.
                                            showToast("未知错误", Toast.LENGTH_SHORT);
                                            // 自动登录失败，跳转至登录页面
                                            jumpToLogin();
                                        }
                                    }

                                    @Override
                                    public void onError(String erroMsg) {
                                        hideWaitingDialog();
                                        showToast(erroMsg, Toast.LENGTH_SHORT);
                                        // 自动登录失败，跳转至登录页面
                                        jumpToLogin();
                                    }
                                });
                            } else {
                                hideWaitingDialog();
                                showToast("未知错误", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(String erroMsg) {
                            hideWaitingDialog();
                            showToast(erroMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
                break;
        }
    }

    private void jumpToLogin() {
        // getActivity() is null once the fragment is detached, and a callback may arrive late. The
        // activity is cast to LoginActivity and asked for onBack(2).
        if (getActivity() != null) {
            ((LoginActivity) getActivity()).onBack(2);
        }
    }
}
