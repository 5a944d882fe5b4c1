/*
 * Two-argument callback that holds a user from construction; on accept it forwards that user to
 * UserInfoActivity.onSubmitResult, casting token to Integer and error to String. Mismatched types
 * throw ClassCastException only when accept runs.
 */
package com.welralio.Controller.User;

import com.welralio.Model.UserModel;
import com.welralio.Util.functional.BiConsumer;

final class SubmitResultCallback implements BiConsumer {
    private final Object activity;
    private final Object user;

    private final void invoke(Object token, Object error) {
        ((UserInfoActivity) activity).onSubmitResult((UserModel) user, (Integer) token, (String) error);
    }

    public SubmitResultCallback(Object activity, Object user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void accept(Object token, Object error) {
        invoke(token, error);
    }
}
