/*
 * Consumer that holds a user from construction and, for each response, calls
 * UserInfoActivity.onUploadResult with that user and the response cast to String; a wrong type
 * fails at consume time.
 */
package com.welralio.Controller.User;

import com.welralio.Model.UserModel;
import com.welralio.Util.functional.Consumer;

final class UploadResultCallback implements Consumer {
    private final Object activity;
    private final Object user;

    private final void invoke(Object response) {
        ((UserInfoActivity) activity).onUploadResult((UserModel) user, (String) response);
    }

    public UploadResultCallback(Object activity, Object user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void consume(Object response) {
        invoke(response);
    }
}
