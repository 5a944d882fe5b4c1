/*
 * Runnable that holds an activity, an uploaded url and a user; on run it casts them to
 * UserInfoActivity, String and UserModel and passes them to onPictureUploaded, with any type
 * mismatch surfacing only then.
 */
package com.welralio.Controller.User;

import com.welralio.Model.UserModel;

final class PictureUploadedRunnable implements Runnable {
    private final Object activity;
    private final Object url;
    private final Object user;

    private final void invoke() {
        ((UserInfoActivity) activity).onPictureUploaded((String) url, (UserModel) user);
    }

    public PictureUploadedRunnable(Object activity, Object url, Object user) {
        this.activity = activity;
        this.url = url;
        this.user = user;
    }

    @Override
    public final void run() {
        invoke();
    }
}
