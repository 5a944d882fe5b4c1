/*
 * Two-argument callback that holds a user from construction; on accept it forwards that user to
 * UserInfoActivity.onSaveResult, with the first argument cast to Integer and the second to String.
 * Mismatched types throw ClassCastException at call time.
 */
package com.welralio.Controller.User;

import com.welralio.Model.UserModel;
import com.welralio.Util.functional.BiConsumer;

final class SaveResultCallback implements BiConsumer {
    private final Object activity;
    private final Object user;

    private final void invoke(Object result, Object token) {
        ((UserInfoActivity) activity).onSaveResult((UserModel) user, (Integer) result, (String) token);
    }

    public SaveResultCallback(Object activity, Object user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void accept(Object result, Object token) {
        invoke(result, token);
    }
}
