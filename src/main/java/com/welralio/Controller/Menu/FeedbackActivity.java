/*
 * Feedback form. onSubmitClick checks the content and the optional phone number, then posts
 * content, mobile and an empty image field over HTTP. onFeedbackResult either closes the screen or
 * allows another submission. The submitting flag blocks a second send while a request is
 * outstanding.
 */
package com.welralio.Controller.Menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welralio.Controller.BaseActivity;
import com.welralio.R;
import com.welralio.Util.KeyboardUtils;
import com.welralio.Util.MapUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.statusbar.StatusBar;
import com.valvaria.mapsdk.http.HttpClient;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {
    private ImageView backButton;
    private EditText contentInput;
    private EditText phoneInput;
    private Button submitButton;
    /**
     * Set just before the request and cleared only on failure, since success finishes the
     * activity.
     */
    private boolean submitting = false;

    void onBackClick(View view) {
        KeyboardUtils.hideKeyboardIfActive(this);
        finish();
    }

    void onSubmitClick(View view) {
        // Checks run in order: blank content, a pending submit, then fewer than 5 characters; the
        // first that matches shows its toast and stops.
        if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
            ToastUtils.showShort("内容不能为空");
        } else if (submitting) {
            ToastUtils.showShort("正在提交中");
        } else if (contentInput.getText().toString().length() < 5) {
            ToastUtils.showShort("请输入5～300字的内容");
        } else {
            // The phone number is optional: an empty field is sent as it is, otherwise the number
            // must pass MapUtils.isPhoneNumber.
            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())|| MapUtils.isPhoneNumber(phoneInput.getText().toString())) {
                submitting = true;
                String send = "http://map.example/feedback";
                HashMap<String, String> options = new HashMap<>();
                options.put("content", contentInput.getText().toString());
                options.put("mobile", phoneInput.getText().toString());
                options.put("image", "");
                HttpClient.getInstance().request(send, options, this::onFeedbackResult);
            } else {
                ToastUtils.showShort("请输入正确的手机号");
            }
        }
    }

    void onFeedbackResult(Integer result,String content) {
        // Any positive result counts as success; zero or a negative value clears the flag so the
        // user can try again.
        if(result>0){
            ToastUtils.showShort("发送成功");
            finish();
        }else {
            submitting = false;
            ToastUtils.showShort("网络异常请稍后重试");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_F1F1F1), true);
        // The listeners use views from initView, so initView must run before initData.
        backButton.setOnClickListener(this::onBackClick);
        contentInput.addTextChangedListener(new FeedbackTextWatcher(this));
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) $(R.id.iv_back);
        contentInput = (EditText) $(R.id.et_content);
        phoneInput = (EditText) $(R.id.et_phone);
        submitButton = (Button) $(R.id.btn_submit);
    }

    @Override
    protected void onDestroy() {
        KeyboardUtils.hideKeyboardIfActive(this);
        super.onDestroy();
    }
}
