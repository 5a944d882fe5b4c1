/*
 * Keeps the user's uid, account, password, login flag, nickname, avatar and a navigation-shown
 * flag in a private SharedPreferences file named after the app package plus "_login". Each getter
 * reads one key with a default, and each setter writes one key with commit, which completes the
 * disk write before returning. logout and clearData remove different subsets of keys.
 */
package com.cybetia.login;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSharedPreference {
    private SharedPreferences mSharedPreferences;
    private static LoginSharedPreference preference = null;

    /**
     * 单例模式
     */
    public static synchronized LoginSharedPreference getInstance(Context context) {
        // Created once under the class lock. Only the first caller's context opens the file, and
        // later contexts are ignored.
        if (preference == null) {
            preference = new LoginSharedPreference(context);
        }
        return preference;
    }

    private static final String UID = "uid";
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String LOGIN = "login";
    private static final String NICKNAME = "nickname";
    private static final String HEAD = "head";
    private static final String NAVIGATION = "navigation";


    /**
     * Only the SharedPreferences handle is kept, not the context. Other instances built with this
     * public constructor read and write the same file.
     */
    public LoginSharedPreference(Context context) {
        String name = context.getPackageName() + "_login";
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getUid() {
        // Returns 0 when no uid is stored.
        return mSharedPreferences.getLong(UID, 0);
    }

    public void setUid(long uid) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(UID, uid);
        editor.commit();
    }

    public String getAccount() {
        // Returns null when no account is stored, and LoginFragment then shows no masked hint.
        return mSharedPreferences.getString(ACCOUNT, null);
    }

    public void setAccount(String account) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(ACCOUNT, account);
        editor.commit();
    }

    public String getPassword() {
        return mSharedPreferences.getString(PASSWORD, null);
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    public boolean isLogin() {
        return mSharedPreferences.getBoolean(LOGIN, false);
    }

    /**
     * A null Boolean throws when it is unboxed for putBoolean.
     */
    public void setLogin(Boolean isLogin) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(LOGIN, isLogin);
        edit.commit();
    }

    public String getNickname() {
        return mSharedPreferences.getString(NICKNAME, null);
    }

    public void setNickname(String nickname) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(NICKNAME, nickname);
        edit.commit();
    }

    public String getHead() {
        return mSharedPreferences.getString(HEAD, null);
    }

    public void setHead(String head) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(HEAD, head);
        edit.commit();
    }

    public boolean isNavigationShowed() {
        return mSharedPreferences.getBoolean(NAVIGATION, false);
    }

    public void setNavigationShowed(boolean showed) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(NAVIGATION, showed);
        edit.commit();
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Removes only the password and login flag, so isLogin becomes false while account, uid,
        // nickname and head stay. The login screen can still offer the saved account.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(PASSWORD);
        editor.remove(LOGIN);
        editor.commit();
    }

    /**
     * 删除用户数据
     */
    public void clearData() {
        // Removes account, password, login flag, nickname and head; uid and the navigation flag
        // are kept.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(ACCOUNT);
        editor.remove(PASSWORD);
        editor.remove(LOGIN);
        editor.remove(NICKNAME);
        editor.remove(HEAD);
        editor.commit();
    }
}
