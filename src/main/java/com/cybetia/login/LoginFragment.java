/*
 * Shows the phone-and-password login screen inside LoginActivity. The saved account from
 * LoginSharedPreference becomes a masked hint and lets the user leave the phone field empty. Text
 * watchers call validate, which enables the login button only for a usable account and a password
 * of at least six characters. Pressing login hashes the password, sends it through LoginAuth
 * tagged with TAG, and on a LoginUser result saves it and finishes with RESULT_OK. The register
 * and forgot-password taps ask LoginActivity to push the matching screen, and onDetach cancels any
 * pending request under the same tag.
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
import com.cybetia.common.StringUtil;
import com.cybetia.cropphoto.MD5Coder;
import com.cybetia.frame.BaseFragment;

/**
 * @see 登录界面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    // 手机号
    private EditText account;
    // 密码
    private EditText password;
    // 隐藏密码
    private ImageView mask;
    // 是否隐藏密码
    private boolean hidePwd = true;
    // 清空密码
    private ImageView clear;
    // 登录
    private TextView login;
    // 账号注册
    private TextView register;
    // 忘记密码
    private TextView forgetPwd;

    /**
     * The saved account, read in initControl. It is used as the login phone when the account field
     * is left empty.
     */
    private String phone;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // TAG is set here, before any request, because LoginAuth requests and the cancel in
        // onDetach both rely on it.
        TAG = LoginFragment.class.getName();
        showFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling by TAG keeps replies from reaching callbacks that would touch a detached
        // fragment.
        LoginAuth.cancel(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation. It is removed from any old parent first, since
        // a view that already has a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.login_fragment, container, false);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null)
            p.removeView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initControl();
    }

    private void initView(View view) {
        account = (EditText) view.findViewById(R.id.account);
        password = (EditText) view.findViewById(R.id.password);
        register = (TextView) view.findViewById(R.id.register);
        forgetPwd = (TextView) view.findViewById(R.id.forget);
        login = (TextView) view.findViewById(R.id.login);
        clear = (ImageView) view.findViewById(R.id.clear);
        mask = (ImageView) view.findViewById(R.id.mask);
    }

    private void initControl() {
        // 点击空白处，关闭键盘
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                // Returning true consumes the touch on the background after hiding the keyboard.
                return true;
            }
        });

        phone = LoginSharedPreference.getInstance(getActivity()).getAccount();
        // Only an 11-character saved account is masked: the first three characters, four asterisks
        // and the last four. For example, 12345678901 becomes 123****8901.
        if (!StringUtil.isNullOrEmpty(phone) && phone.length() == 11) {
            StringBuilder sb = new StringBuilder(phone.substring(0, 3));
            sb.append("*").append("*").append("*").append("*").append(phone.substring(7));
            account.setHint(sb.toString());
        }

        // 判断信息
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        };

        account.addTextChangedListener(watcher);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the password is non-empty. INVISIBLE rather than
                // GONE keeps its space in the layout.
                clear.setVisibility(password.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                validate();
            }
        });

        // 输入限制
        password.setFilters(new InputFilter[]{
                new EditTextInputFilter()
        });

        register.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);

        clear.setOnClickListener(this);
        mask.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    /**
     * Enables login when the password has at least six characters and the account field either is
     * empty with a saved account or holds eleven characters that StringUtil.isMobile accepts. For
     * example, an empty field, a saved account and a six-character password enable it. Ten
     * characters in the field disable it whatever the password.
     */
    private void validate() {
        if (password.getText().length() >= 6 && ((account.getText().length() == 0 && phone != null)
                || (account.getText().length() == 11 && StringUtil.isMobile(account.getText().toString())))) {
            login.setEnabled(true);
        } else
            login.setEnabled(false);
    }

    @Override
    public void showFragment() {

    }

    @Override
    public void hideFragment() {
        // LoginActivity calls this before covering the screen with another one, so the keyboard
        // closes at that point.
        closeInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear: {
                password.setText("");
                break;
            }
            case R.id.mask: {
                // The selection is saved before the transformation is swapped and restored after,
                // so the cursor keeps its place. When hidePwd is true the text is masked.
                int start = password.getSelectionStart();
                int end = password.getSelectionEnd();
                hidePwd = !hidePwd;
                password.setTransformationMethod(hidePwd ? PasswordTransformationMethod.getInstance() :
                        HideReturnsTransformationMethod.getInstance());
                mask.setImageResource(hidePwd ? R.mipmap.login_pwd_hide : R.mipmap.login_pwd_show);
                password.setSelection(start, end);
                break;
            }
            case R.id.register: {
                // getActivity returns null once the fragment is detached, so the cast is skipped
                // in that case.
                if (getActivity() != null)
                    ((LoginActivity) getActivity()).changeFragment(R.string.mine_login_register);
                break;
            }
            case R.id.forget: {
                if (getActivity() != null)
                    ((LoginActivity) getActivity()).changeFragment(R.string.mine_login_find_password);
                break;
            }
            case R.id.login: {
                showWaitingDialog("请稍后...");
                String phone;
                // An empty field means the saved account, which matches the case validate allows.
                if (account.getText().length() == 0)
                    phone = this.phone;
                else
                    phone = account.getText().toString();
                final String phoneNumber = phone;
                // The hashed value, not the typed text, is both sent and stored on the user. The
                // final copies let the callback read them.
                final String pwd = MD5Coder.toMD5(password.getText().toString());
                new LoginAuth(TAG).login(phone, pwd, new LoginAuth.Callback() {
                    @Override
                    public void onResponse(Object obj) {
                        hideWaitingDialog();
                        // A null result, such as a login reply without data, shows a generic error
                        // instead of saving.
                        if (obj != null) {
                            LoginUser user = (LoginUser) obj;
                            user.setAccount(phoneNumber);
                            user.setPassword(pwd);
                            user.setLogin(true);
                            // The user carries the account, the hashed password and the logged-in
                            // flag before save; the screen then closes with RESULT_OK.
                            user.save(getActivity());
                            finish(Activity.RESULT_OK);
                        } else {
                            showToast("未知错误", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideWaitingDialog();
                        showToast(error, Toast.LENGTH_SHORT);
                    }
                });
                break;
            }
        }
    }
}
