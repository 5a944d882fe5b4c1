/*
 * Phone-entry screen of the login flow. PhoneFormatWatcher keeps phoneText and phoneNumber in step
 * with the input. SendCodeClickListener validates the number, looks up the account status through
 * session, records userId and calls handleAction. handleAction then either requests a verification
 * code and opens the register/reset screen, or opens the login screen, passing the space-free
 * phoneNumber and userId.
 */
package com.welralio.Controller.Login;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.ActivityLauncher;
import com.welralio.Controller.BaseFragment;
import com.welralio.R;
import com.welralio.Util.statusbar.StatusBar;
import com.welralio.api.UserApi;
import com.welralio.data.DataBinder;

public class WelcomeFragment extends BaseFragment {
    private ImageView cancelButton;
    /**
     * These fields are package-private so the watcher and the click listener in this package can
     * read and write them directly.
     */
    EditText phoneInput;
    private TextView agreementText;
    ImageView nextButton;
    LinearLayout nextLayout;
    DataBinder session;
    String phoneText;
    String phoneNumber;
    long userId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_welcome;
    }


    @Override
    public void initViews() {
        cancelButton = (ImageView) findView(R.id.iv_cancel);
        phoneInput = (EditText) findView(R.id.et_phone);
        agreementText = (TextView) findView(R.id.tv_agreement);
        nextLayout = (LinearLayout) findView(R.id.ll_next);
        nextButton = (ImageView) findView(R.id.iv_next);
        addPhoneWatcher();
        bindListeners();
    }

    @Override
    public boolean useTopAnimations() {
        return false;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void initData() {
        StatusBar.setLightStatusBar(getActivity(), getResources().getColor(R.color.color_white), true);
        // session is created here and reused by each status lookup that SendCodeClickListener
        // starts.
        session = new DataBinder();
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this::onBackClick);
        agreementText.setOnClickListener(this::openAgreement);
        nextButton.setOnClickListener(new SendCodeClickListener(this));
    }

    void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    void openAgreement(View view) {
        ActivityLauncher.openWeb(getActivity());
    }

    private void addPhoneWatcher() {
        PhoneFormatWatcher watcher = new PhoneFormatWatcher(this);
        phoneInput.addTextChangedListener(watcher);
    }


    /**
     * A code of 1 opens the register/reset screen with mode 1 and the fragment's own phoneNumber
     * field; any other code is only logged.
     */
    void onSendCodeResult(Integer code, String phoneNumber) {
        Log.i("testuser","do this new --- "+code);
        if (code == 1) {
            ActivityLauncher.startRegisterRestPwd(getActivity(), 1, this.phoneNumber, userId);
        }
    }

    void onResetResult(Integer code,String phoneNumber){
        Log.i("testuser","do this new --- "+code);
        if (code == 1) {
            ActivityLauncher.startRegisterRestPwd(getActivity(), 3, this.phoneNumber, userId);
        }
    }

    /**
     * States 1 and 2 both send a verification code but use different callbacks, which lead to mode
     * 1 or mode 3 of the register/reset screen. State 3 goes straight to login, and other states
     * do nothing.
     */
    final void handleAction(int state) {
        switch (state) {
            case 1:
                UserApi.sendVcode(phoneNumber, this::onSendCodeResult);
                break;
            case 2:
                UserApi.sendVcode(phoneNumber, this::onResetResult);
                break;
            case 3:
                ActivityLauncher.openLogin(getActivity(), phoneNumber, userId);
                break;
            default:
                break;
        }
    }
}
