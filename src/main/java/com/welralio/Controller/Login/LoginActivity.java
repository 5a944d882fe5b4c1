/*
 * Password login screen for a phone number and user id passed as intent extras. initData uses the
 * views bound in initView, so it must run after it. initData fills the texts, attaches the
 * password watcher and listeners, and disables the next button. login sends the MD5 of the
 * password through UserApi. On success, onLoginResult saves the returned user to UserPrefs, posts
 * an event and calls ActivityStack.finishOthers with MainActivity. Forgot-password requests a
 * verification code, and on success opens the reset screen with mode 2.
 */
package com.welralio.Controller.Login;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.ActivityLauncher;
import com.welralio.Controller.BaseActivity;
import com.welralio.MainActivity;
import com.welralio.Model.UserModel;
import com.welralio.Model.entity.BaseEntity;
import com.welralio.R;
import com.welralio.Util.ActivityStack;
import com.welralio.Util.AppContext;
import com.welralio.Util.LoadingDialogs;
import com.welralio.Util.Md5Utils;
import com.welralio.Util.TextSpanUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.UserPrefs;
import com.welralio.Util.statusbar.StatusBar;
import com.welralio.api.UserApi;
import com.welralio.data.DataBinder;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    private TextView phoneNoticeText;
    private TextView inputTipText;
    private TextView forgotPasswordText;
    private TextView titleText;

    LinearLayout forgotPasswordLayout;
    TextView errorText;

    EditText passwordInput;
    ImageView nextButton;
    private ImageView backButton;

    /**
     * The same instance goes to UserApi.login and is read back in onLoginResult through
     * getUserModel, so it carries the user from request to callback.
     */
    private DataBinder userSession;

    private String phone;
    private String phoneExtra;
    private long userId;
    /**
     * Package-private and never assigned in this class; login hashes whatever value it holds at
     * call time.
     */
    String password;

    private void setListeners() {
        backButton.setOnClickListener(this::onBackClick);
        forgotPasswordText.setOnClickListener(this::onForgotPasswordClick);
        nextButton.setOnClickListener(new LoginClickListener(this));
    }

    private void setupPasswordWatcher() {
        LoginInputWatcher watcher = new LoginInputWatcher(this);
        passwordInput.addTextChangedListener(watcher);
    }

    //login
    final void login() {
        // The dialog is stored in AppContext so that onLoginResult can close it through
        // dismissLoading.
        AppContext.setLoadingDialog(LoadingDialogs.showLoading(this, ""));
        // Only the MD5 hash of the password is sent. The reply arrives in onLoginResult as a
        // numeric code and a message.
        UserApi.login(userSession, phone, Md5Utils.md5(password), this::onLoginResult);
    }

    private void sendVerificationCode() {
        // Only the phone number is sent; onSendCodeResult decides whether to move to the reset
        // screen.
        UserApi.sendVcode(phone, this::onSendCodeResult);
    }

    private void saveUserInfo(UserModel model) {
        Log.i("devuser", "do this ---setUserInfo " + " " + model.a_id);
        UserPrefs.setUserAid(model.a_id);
        UserPrefs.setUserId(model.userId);
        UserPrefs.setMobile(model.mobile);
        UserPrefs.setUserName(model.nickname);
        UserPrefs.setAvatar(model.picture);
        UserPrefs.setAge(model.age);
        UserPrefs.setSex(model.sex);
        UserPrefs.setXingzuo(model.xingzuo);

        // Prefs are written before the empty BaseEntity is posted, so any subscriber reacting to
        // this event already sees the new user values.
        EventBus.getDefault().post(new BaseEntity());
        ActivityStack.getInstance().finishOthers(MainActivity.class);
    }

    void onBackClick(View view) {
        onBackPressed();
    }

    void onForgotPasswordClick(View view) {
        sendVerificationCode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    void onSendCodeResult(Integer code, String msg) {
        // code is unboxed for the comparison, so the callback must deliver a non-null Integer.
        // Only 1 counts as success.
        if (code == 1) {
            ToastUtils.showShort("发送验证码成功");
            // Passes 2 as the mode. In RegisterRestPwdActivity a type of 2 selects the
            // password-retrieval title and hint; phone and userId are forwarded unchanged.
            ActivityLauncher.startRegisterRestPwd(this, 2, phone, userId);
        } else {
            ToastUtils.showShort("未能获取验证码");
        }
    }

    void onLoginResult(Integer code, String msg) {
        // The dialog is dismissed before branching, so it closes on both success and failure.
        AppContext.dismissLoading();

        if (code == 1) {
            // has logged in
            UserModel userModel = userSession.getUserModel();
            saveUserInfo(userModel);
        } else {
            // Shows the server message as it is. Unlike the reset screen, there is no fallback
            // text for an empty message.
            ToastUtils.showShort(msg);
        }
    }

    @Override protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_white), true);
        userSession = new DataBinder();

        // A missing "phone" extra gives null and a missing "userId" gives 0. Both are stored and
        // later sent without checks.
        phoneExtra=getIntent().getStringExtra("phone");
        phone = phoneExtra;
        userId = getIntent().getLongExtra("userId",0);

        // This only displays the length rule; no length check happens in this class.
        errorText.setText("密码位数需要满足大于6位，小于20位");
        phoneNoticeText.setText(TextSpanUtils.joinHighlighted(
                getResources().getString(R.string.input),
                phoneExtra,
                getResources().getString(R.string.input_notice_login)));
        setupPasswordWatcher();
        setListeners();
        // Starts disabled, and nothing in this class enables it again.
        nextButton.setEnabled(false);
    }

    @Override protected void initView() {
        backButton = (ImageView) $(R.id.iv_back);
        titleText = (TextView) $(R.id.tv_title);
        phoneNoticeText = (TextView) $(R.id.tv_phone_notice);
        passwordInput = (EditText) $(R.id.et_password);
        forgotPasswordLayout = (LinearLayout) $(R.id.ll_forgot_password);
        inputTipText = (TextView) $(R.id.tv_inputtip);
        forgotPasswordText = (TextView) $(R.id.tv_forgot_password);
        errorText = (TextView) $(R.id.tv_error);
        nextButton = (ImageView) $(R.id.iv_next);
    }

}
