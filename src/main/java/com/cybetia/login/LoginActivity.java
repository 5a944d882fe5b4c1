/*
 * Hosts the login, register, find-password and set-password screens as fragments stacked in one
 * container, keyed by a string resource id that also gives each screen its title, tag and
 * back-stack name. changeFragment builds the fragment for a type, and addFragment hides the
 * current top before adding the new one. onBack hides and pops the top and shows the screen below,
 * or finishes the activity when only one screen is left. Screens are found again by back-stack
 * name, so each must be pushed through addFragment.
 */
package com.cybetia.login;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetia.R;
import com.cybetia.frame.BaseActivity;
import com.cybetia.frame.BaseFragment;

public class LoginActivity extends BaseActivity {
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Puts type under the "fragment" extra, which initView reads back to choose the first screen.
     */
    public static Intent createIntent(Context context, int type, Object... params) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("fragment", type);
        return intent;
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title); // 标题

        RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.back); // 返回
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing extra falls back to the login screen. After recreation the fragment manager
        // already holds the restored stack, so only the title is taken from its top entry; adding
        // the first screen again would stack a duplicate.
        int type = getIntent().getIntExtra("fragment", R.string.mine_login_login);
        int restoredCount = getFragmentManager().getBackStackEntryCount();
        if (restoredCount == 0) {
            changeFragment(type);
        } else {
            title.setText(getFragmentManager().getBackStackEntryAt(restoredCount - 1).getName());
        }
    }

    /**
     * The type is passed as a fragment argument so one fragment class can serve two screens. A
     * type that matches no case adds nothing.
     */
    public void changeFragment(int type, String... params) {
        switch (type) {
            case R.string.mine_login_login: {
                // 登录
                LoginFragment loginFragment = new LoginFragment();
                addFragment(getString(type), loginFragment);
                break;
            }
            case R.string.mine_login_register:
            case R.string.mine_login_find_password: {
                // 注册或找回密码
                RegisterFragment registerFragment = new RegisterFragment();
                Bundle b = new Bundle();
                b.putInt("type", type);
                registerFragment.setArguments(b);
                addFragment(getString(type), registerFragment);
                break;
            }
            case R.string.mine_login_set_password:
            case R.string.mine_login_reset_password: {
                // 设置密码
                PasswordFragment passwordFragment = new PasswordFragment();
                Bundle b = new Bundle();
                b.putInt("type", type);
                // Account and SMS code are passed only when exactly two params are given, in that
                // order; otherwise the fragment gets the type alone.
                if (params != null && params.length == 2) {
                    b.putString("account", params[0]);
                    b.putString("smsCode", params[1]);
                }
                passwordFragment.setArguments(b);
                addFragment(getString(type), passwordFragment);
                break;
            }
        }
    }

    /**
     * The back-stack entry name doubles as the title, and later lookups by that name expect it to
     * equal the fragment's tag.
     */
    private void addFragment(String key, Fragment fragment) {
        // 隐藏上一个fragment
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            int floorNum = getFragmentManager().getBackStackEntryCount() - 1;
            String name = getFragmentManager().getBackStackEntryAt(floorNum).getName();
            ((BaseFragment) getFragmentManager().findFragmentByTag(name)).hideFragment();
        }
        // 切入当前fragment
        FragmentTransaction fmTa = getFragmentManager().beginTransaction();
        fmTa.add(R.id.fragment_container, fragment, key);
        fmTa.addToBackStack(key.trim());
        // Does not throw if the activity state is already saved; in that case the transaction may
        // be lost on restore.
        fmTa.commitAllowingStateLoss();

        title.setText(key.trim());
    }

    private void onBack() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            // 关闭当前fragment
            int floorNum = getFragmentManager().getBackStackEntryCount() - 1;
            String name = getFragmentManager().getBackStackEntryAt(floorNum).getName();
            ((BaseFragment) getFragmentManager().findFragmentByTag(name)).hideFragment();
            // The pop runs synchronously, so the count read next already excludes the removed
            // entry.
            getFragmentManager().popBackStackImmediate();
            // 显示上一个fragment
            floorNum = getFragmentManager().getBackStackEntryCount() - 1;
            name = getFragmentManager().getBackStackEntryAt(floorNum).getName();
            ((BaseFragment) getFragmentManager().findFragmentByTag(name)).showFragment();
            title.setText(name);
        } else {
            finish();
        }
    }

    /**
     * Goes back up to count screens and finishes once a single entry remains. With three entries
     * and count 2, two pops leave the first screen. With two entries and count 2, one pop is
     * followed by finish. A count of zero or less does nothing.
     */
    public void onBack(int count) {
        for (int i = 0; i < count; i++) {
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                onBack();
            } else {
                finish();
                break;
            }
        }
    }
}
