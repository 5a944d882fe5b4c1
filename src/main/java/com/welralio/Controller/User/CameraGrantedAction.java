package com.welralio.Controller.User;

import com.welralio.Util.functional.Action;

/**
 * Calls UserInfoActivity.onAvatarCameraApproved on each execute; activity must be a UserInfoActivity.
 */
final class CameraGrantedAction implements Action {
    private final Object activity;

    private final void invoke() {
        ((UserInfoActivity) activity).onAvatarCameraApproved();
    }

    public CameraGrantedAction(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        invoke();
    }
}
