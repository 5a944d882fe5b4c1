/*
 * Gathers a logged-in user's fields through setters and hands all six to the shared
 * LoginSharedPreference in one save call. There are no getters, so save is the only way the values
 * leave this object.
 */
package com.cybetia.login;

import android.content.Context;

/**
 * The logged-in user as the login reply gives it; save stores it in LoginSharedPreference.
 */
public class LoginUser {
    private long id;
    private String nickname;
    private String head;
    private String account;
    private String password;
    private boolean login;

    public void setId(long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void save(Context context) {
        // Fields whose setter was never called are passed as their defaults (0, null or false),
        // not skipped.
        LoginSharedPreference pref = LoginSharedPreference.getInstance(context);
        pref.setUid(id);
        pref.setNickname(nickname);
        pref.setHead(head);
        pref.setAccount(account);
        pref.setPassword(password);
        pref.setLogin(login);
    }
}
