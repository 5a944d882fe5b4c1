package com.welralio.Controller.User;

import com.welralio.Model.UserModel;
import com.welralio.Util.functional.Consumer;

/**
 * Passes a String response to UserInfoActivity.onUploadResult along with the user captured at
 * construction.
 */
final class UploadResultCallback implements Consumer {
    private final Object face;
    private final Object user;

    private final void invoke(Object response) {
        ((UserInfoActivity) face).onUploadResult((UserModel) user, (String) response);
    }

    public UploadResultCallback(Object face, Object user) {
        this.face = face;
        this.user = user;
    }

    @Override
    public final void consume(Object response) {
        invoke(response);
    }
}
