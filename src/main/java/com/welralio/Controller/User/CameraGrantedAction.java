package com.welralio.Controller.User;

import com.welralio.Util.functional.Action;

/**
 * Calls UserInfoActivity.onAvatarCameraApproved on each execute; face must be a UserInfoActivity.
 */
final class CameraGrantedAction implements Action {
    private final Object face;

    private final void invoke() {
        ((UserInfoActivity) face).onAvatarCameraApproved();
    }

    public CameraGrantedAction(Object face) {
        this.face = face;
    }

    @Override
    public final void execute() {
        invoke();
    }
}
