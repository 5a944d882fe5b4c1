/*
 * Settings screen whose toggles and route check boxes are backed by boolean preferences in
 * PreferenceUtils. initView binds every control to this activity's onClick, and initData then
 * fills them from stored values and shows the app version. Each click writes its preference at
 * once. "high_speed" is kept exclusive with "cost" and "no_high_speed", and a color-bind change is
 * broadcast on EventBus as a FlagHolder.
 */
package com.welralio.Controller.Menu;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Controller.BaseActivity;
import com.welralio.Model.entity.FlagHolder;
import com.welralio.R;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.statusbar.StatusBar;
import com.welralio.View.ToggleWidget;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ToggleWidget screenToggle;
    private ToggleWidget colorBindToggle;
    private ToggleWidget mapTextSizeToggle;
    private CheckBox avoidCongestionBox;
    private CheckBox avoidCostBox;
    private CheckBox noHighSpeedBox;
    private CheckBox highSpeedBox;
    private LinearLayout versionLayout;

    private ImageView backButton;
    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        // getVersionName can throw NameNotFoundException. On failure the version text keeps its
        // layout value.
        try {
            versionText.setText(getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Missing preferences default to screen on and everything else off.
        screenToggle.setState(PreferenceUtils.getBooleanPref("screen", true));
        colorBindToggle.setState(PreferenceUtils.getBooleanPref("color_bind", false));
        avoidCongestionBox.setChecked(PreferenceUtils.getBooleanPref("avoid_congestion", false));
        avoidCostBox.setChecked(PreferenceUtils.getBooleanPref("cost", false));
        noHighSpeedBox.setChecked(PreferenceUtils.getBooleanPref("no_high_speed", false));
        highSpeedBox.setChecked(PreferenceUtils.getBooleanPref("high_speed", false));

        // Re-applies the exclusion on display without rewriting preferences. If all three are
        // stored true, this unchecks high speed and the next block unchecks the other two, so none
        // shows checked.
        if (PreferenceUtils.getBooleanPref("cost", false) || PreferenceUtils.getBooleanPref("no_high_speed", false)) {
            highSpeedBox.setChecked(false);
        }
        if (PreferenceUtils.getBooleanPref("high_speed", false)) {
            avoidCostBox.setChecked(false);
            noHighSpeedBox.setChecked(false);
        }
    }

    @Override
    protected void initView() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_F1F1F1), true);

        screenToggle = (ToggleWidget) $(R.id.toggle_screen);
        colorBindToggle = (ToggleWidget) $(R.id.toggle_color_bind);
        mapTextSizeToggle = (ToggleWidget) $(R.id.toggle_map_text_size);
        avoidCongestionBox = (CheckBox) $(R.id.avoid_congestion);
        avoidCostBox = (CheckBox) $(R.id.avoid_cost);
        noHighSpeedBox = (CheckBox) $(R.id.no_high_speed);
        highSpeedBox = (CheckBox) $(R.id.high_speed);
        versionLayout = (LinearLayout) $(R.id.check_version);
        backButton = (ImageView) $(R.id.iv_back);
        versionText = (TextView) $(R.id.version);

        screenToggle.setOnClickListener(this);
        colorBindToggle.setOnClickListener(this);
        mapTextSizeToggle.setOnClickListener(this);
        avoidCongestionBox.setOnClickListener(this);
        avoidCostBox.setOnClickListener(this);
        noHighSpeedBox.setOnClickListener(this);
        highSpeedBox.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.toggle_screen:
                toggleScreen();
                break;
            case R.id.toggle_color_bind:
                toggleColorBind();
                break;
            case R.id.toggle_map_text_size:
                toggleMapTextSize();
                break;
            case R.id.avoid_congestion:
                saveAvoidCongestion();
                break;
            case R.id.avoid_cost:
                saveAvoidCost();
                break;
            case R.id.no_high_speed:
                saveNoHighSpeed();
                break;
            case R.id.high_speed:
                saveHighSpeed();
                break;
            case R.id.check_version:
                onVersionCheck();
                break;
        }
    }

    /**
     * A CheckBox toggles itself before its click listener runs, so isChecked is the new state.
     * Checking high speed with cost on unchecks cost and no-high-speed, writes both false, then
     * writes high_speed true. Unchecking it writes only high_speed.
     */
    private void saveHighSpeed() {
        if (highSpeedBox.isChecked()) {
            noHighSpeedBox.setChecked(false);
            avoidCostBox.setChecked(false);
            PreferenceUtils.putBooleanPref("no_high_speed", noHighSpeedBox.isChecked());
            PreferenceUtils.putBooleanPref("cost", avoidCostBox.isChecked());
        }
        PreferenceUtils.putBooleanPref("high_speed", highSpeedBox.isChecked());
    }

    /**
     * Checking this clears and stores high_speed false but leaves cost alone, so cost and
     * no-high-speed may both be on.
     */
    private void saveNoHighSpeed() {
        if (noHighSpeedBox.isChecked()) {
            highSpeedBox.setChecked(false);
            PreferenceUtils.putBooleanPref("high_speed", highSpeedBox.isChecked());
        }
        PreferenceUtils.putBooleanPref("no_high_speed", noHighSpeedBox.isChecked());
    }

    private void toggleColorBind() {
        // Flips the stored value rather than the widget state, then stores it, updates the widget
        // and posts the new value to EventBus subscribers.
        boolean isColorBind = !PreferenceUtils.getBooleanPref("color_bind", false);
        PreferenceUtils.putBooleanPref("color_bind", isColorBind);
        colorBindToggle.setState(isColorBind);
        EventBus.getDefault().post(new FlagHolder(isColorBind));
    }

    private void toggleMapTextSize() {
        // Flips only the widget. Nothing is stored, and initData does not restore it.
        mapTextSizeToggle.setState(!mapTextSizeToggle.getCurrentState());
    }

    private void toggleScreen() {
        // With the default true, the first tap on a fresh install stores false.
        boolean isScreenOn = !PreferenceUtils.getBooleanPref("screen", true);
        PreferenceUtils.putBooleanPref("screen", isScreenOn);
        screenToggle.setState(isScreenOn);
    }

    private void saveAvoidCongestion() {
        PreferenceUtils.putBooleanPref("avoid_congestion", avoidCongestionBox.isChecked());
    }

    /**
     * Same pattern as saveNoHighSpeed: turning cost on forces and stores high_speed false.
     */
    private void saveAvoidCost() {
        if (avoidCostBox.isChecked()) {
            highSpeedBox.setChecked(false);
            PreferenceUtils.putBooleanPref("high_speed", highSpeedBox.isChecked());
        }
        PreferenceUtils.putBooleanPref("cost", avoidCostBox.isChecked());
    }

    private void onVersionCheck() {
        // doing nothing.
    }

    private String getVersionName() throws PackageManager.NameNotFoundException {
        // Flags 0 request no extra package data. A versionName of "2.1" yields "V 2.1".
        return "V " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }
}
