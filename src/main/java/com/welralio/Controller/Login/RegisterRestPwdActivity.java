/*
 * One screen serves three modes, chosen by the "type" extra (default 1). Modes 1 and 3 set a
 * password and mode 2 retrieves one; here they differ only in title and hint. initData starts a
 * 60-second resend countdown, and onRetryClick restarts it and requests a new code. sendCode
 * registers and resetPassword updates the password; both send the MD5 of password together with
 * phoneToken. On success, the returned user is saved to UserPrefs and ActivityStack.finishOthers
 * with MainActivity runs 1500 ms later. onDestroy cancels the countdown.
 */
package com.welralio.Controller.Login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralio.Controller.BaseActivity;
import com.welralio.MainActivity;
import com.welralio.Model.UserModel;
import com.welralio.Model.entity.BaseEntity;
import com.welralio.R;
import com.welralio.Util.ActivityStack;
import com.welralio.Util.AppContext;
import com.welralio.Util.HandlerUtils;
import com.welralio.Util.LoadingDialogs;
import com.welralio.Util.Md5Utils;
import com.welralio.Util.TextSpanUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.UserPrefs;
import com.welralio.Util.statusbar.StatusBar;
import com.welralio.api.UserApi;
import com.welralio.data.DataBinder;

import org.greenrobot.eventbus.EventBus;

public class RegisterRestPwdActivity extends BaseActivity {
    private TextView titleText;
    private TextView phoneNoticeText;
    TextView errorText;
    private TextView retryText;
    TextView countDownText;
    LinearLayout retryLayout;
    private RelativeLayout headLayout;

    EditText codeInput;
    EditText passwordInput;
    ImageView nextButton;
    private ImageView backButton;

    private DataBinder userSession;

    private String phone;
    private String phoneExtra;
    private long userId;
    String password;
    /**
     * Created in initData with a 60000 ms total and 1000 ms tick, so it ticks 60 times. onDestroy
     * cancels it so ticks stop once the screen is gone.
     */
    ResendCountDownTimer countDownTimer;

    /**
     * Overwritten in initData. Values other than 1, 2 or 3 leave the layout's own title and hint.
     */
    int type = 0;
    /**
     * Never assigned in this class; it is sent as it is with both the register and update
     * requests.
     */
    String phoneToken;


    private void setListeners() {
        backButton.setOnClickListener(this::onBackClick);
        // ResetStepClickListener receives this activity and chooses which request to make.
        nextButton.setOnClickListener(new ResetStepClickListener(this));
    }

    private void setupTextWatchers() {
        // One watcher is shared by both fields, so a change to either one re-evaluates the same
        // state.
        ResetPwdWatcher watcher = new ResetPwdWatcher(this);
        codeInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);
    }

    final void sendCode() {
        AppContext.setLoadingDialog(LoadingDialogs.showLoading(this, ""));
        // Sends the registration request, not a code request. onRegisterResult handles the reply
        // through the same userSession.
        UserApi.register(userSession, phone, Md5Utils.md5(password), phoneToken, this::onRegisterResult);
    }

    /**
     * Saves fewer fields than the login screen does: age, sex and xingzuo keep whatever UserPrefs
     * held before.
     */
    private void saveUserInfo(UserModel model) {
        UserPrefs.setUserAid(model.a_id);
        UserPrefs.setUserId(model.userId);
        UserPrefs.setMobile(model.mobile);
        UserPrefs.setUserName(model.nickname);
        UserPrefs.setAvatar(model.picture);
        EventBus.getDefault().post(new BaseEntity());
    }

    void onRetryClick(View view) {
        // The retry row is hidden and the countdown restarted before the request goes out, so the
        // row cannot be tapped again while waiting.
        retryLayout.setVisibility(View.GONE);
        countDownTimer.start();
        requestCode();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_resetpwd;
    }

    void onBackClick(View view) {
        onBackPressed();
    }

    void onRegisterResult(Integer code, String msg) {
        AppContext.dismissLoading();
        if (code == 1) {
            ToastUtils.showShort("注册成功");
            saveUserInfo(userSession.getUserModel());
            // The stack is collapsed 1500 ms later, after the success toast has appeared.
            HandlerUtils.postDelayed(1500, () -> {
                ActivityStack.getInstance().finishOthers(MainActivity.class);
            });
        } else {
            // Falls back to a generic failure text when msg is null or empty, since
            // TextUtils.isEmpty treats both cases the same.
            ToastUtils.showShort(TextUtils.isEmpty(msg) ? "操作失败，请稍后再试" : msg);
        }
    }

    @Override protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_white), true);

        // Defaults to mode 1 when no "type" extra is present.
        type = getIntent().getIntExtra("type", 1);

        phoneExtra=getIntent().getStringExtra("phone");
        phone = phoneExtra;
        userId = getIntent().getLongExtra("userId",0);

        errorText.setText("密码位数需要满足大于6位，小于20位");
        setupTextWatchers();
        setListeners();

        // Must exist before sendCode or resetPassword run, because both pass it to UserApi and
        // read the user back in their callbacks.
        userSession = new DataBinder();

        phoneNoticeText.setText(TextSpanUtils.joinHighlighted(
                getResources().getString(R.string.input),
                phoneExtra,
                getResources().getString(R.string.input_notice)));

        countDownTimer = new ResendCountDownTimer(this,60000, 1000);
        // The countdown starts on entry without any code being requested here; only onRetryClick
        // calls requestCode.
        countDownTimer.start();
        if (type == 1) {
            passwordInput.setHint(R.string.set_password);
            titleText.setText(R.string.phone_login);
        } else if (type == 2) {
            passwordInput.setHint(R.string.set_new_password);
            titleText.setText(R.string.password_retrieval);
        } else if (type == 3) {
            passwordInput.setHint(R.string.set_password);
            titleText.setText(R.string.set_password);
        }

        retryText.setOnClickListener(this::onRetryClick);

        nextButton.setEnabled(false);

    }

    @Override protected void initView() {
        backButton = (ImageView) $(R.id.iv_back);
        nextButton = (ImageView) $(R.id.iv_next);
        titleText = (TextView) $(R.id.tv_title);
        phoneNoticeText = (TextView) $(R.id.tv_phone_notice);
        retryText = (TextView) $(R.id.tv_retry);
        countDownText = (TextView) $(R.id.tv_count_down);
        errorText = (TextView) $(R.id.tv_error);
        codeInput = (EditText) $(R.id.et_code);
        passwordInput = (EditText) $(R.id.et_password);
        retryLayout = (LinearLayout) $(R.id.ll_retry);
        headLayout = (RelativeLayout) $(R.id.rl_head);
    }

    final void resetPassword() {
        AppContext.setLoadingDialog(LoadingDialogs.showLoading(this, ""));
        // Uses the account id stored in UserPrefs, not the userId extra, so the request depends on
        // whatever UserPrefs currently holds.
        UserApi.updatePassword(userSession, UserPrefs.getUserAid(), phone, Md5Utils.md5(password), phoneToken,
                this::onResetResult);
    }

    void onResetResult(Integer code, String msg) {
        AppContext.dismissLoading();

        if (code == 1) {
            ToastUtils.showShort("修改密码成功");
            UserModel userModel = userSession.getUserModel();
            saveUserInfo(userModel);
            HandlerUtils.postDelayed(1500, () -> {
                ActivityStack.getInstance().finishOthers(MainActivity.class);
            });
        } else {
            ToastUtils.showShort(TextUtils.isEmpty(msg) ? "操作失败，请稍后再试" : msg);
        }
    }

    private void requestCode() {
        UserApi.sendVcode(phone, this::onCodeSent);
    }

    void onCodeSent(Integer code, String msg) {
        if (code == 1) {
            ToastUtils.showShort("验证码发送成功");
            // On failure nothing here shows the retry row again, since onRetryClick has already
            // hidden it.
            retryLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.showShort("未能获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData has created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
