package com.welralio.Controller.User;

import com.welralio.Model.UserModel;

/**
 * Captures url and user so onPictureUploaded can be invoked later, when the runnable runs.
 */
final class PictureUploadedRunnable implements Runnable {
    private final Object face;
    private final Object url;
    private final Object user;

    private final void invoke() {
        ((UserInfoActivity) face).onPictureUploaded((String) url, (UserModel) user);
    }

    public PictureUploadedRunnable(Object face, Object url, Object user) {
        this.face = face;
        this.url = url;
        this.user = user;
    }

    @Override
    public final void run() {
        invoke();
    }
}
