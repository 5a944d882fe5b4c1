/*
 * Settings page with links to the agreement and about pages and a logout button. Clicks go to one
 * onClick that either asks the hosting SettingsActivity to switch fragments or logs out and closes
 * the activity. The logout button is shown only while LoginSharedPreference reports a login.
 */
package com.cybetia.mine.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybetia.R;
import com.cybetia.frame.BaseFragment;
import com.cybetia.login.LoginSharedPreference;

/**
 * 设置: the protocol and about pages, and log out while logged in.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private View logout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.settings_fragment, container, false);
            // Listeners are set only when the view is first inflated; the kept view carries them
            // on later calls.
            rootView.findViewById(R.id.tv_agreement).setOnClickListener(this);
            rootView.findViewById(R.id.version).setOnClickListener(this);
            logout = rootView.findViewById(R.id.btn_exit);
            logout.setOnClickListener(this);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null)
            p.removeView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the login state whenever the page returns to the front.
        showFragment();
    }

    @Override
    public void showFragment() {
        // logout is null until onCreateView has run, so an earlier call does nothing.
        if (logout != null)
            logout.setVisibility(LoginSharedPreference.getInstance(getActivity()).isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideFragment() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement:
                ((SettingsActivity) getActivity()).changeFragment(R.string.mine_settings_protocal);
                break;
            case R.id.version:
                ((SettingsActivity) getActivity()).changeFragment(R.string.mine_settings_about);
                break;
            case R.id.btn_exit:
                // The stored login is cleared before the activity closes.
                LoginSharedPreference.getInstance(getActivity()).logout();
                getActivity().finish();
                break;
        }
    }
}
