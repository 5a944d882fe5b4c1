/*
 * Declares account operations that report results through OnAccountCallback, typed by what the
 * operation yields, such as UserInfo for login or a list of LabelDetail per page.
 */
package com.cybetia.libmap.account;

import com.cybetia.libmap.search.structs.LabelDetail;

import java.util.List;

public interface IUser {

    interface OnAccountCallback<T> {
        void onAccountCallback(T data);
    }

    void register(String phone, OnAccountCallback callback);

    void register(String phone, String nickname, String password, OnAccountCallback callback);

    void login(String phone, String password, OnAccountCallback<UserInfo> callback);

    void createLabel(LabelDetail label, OnAccountCallback callback);

    void queryMyLabels(final int pageIndex, final OnAccountCallback<List<LabelDetail>> callback);
}
