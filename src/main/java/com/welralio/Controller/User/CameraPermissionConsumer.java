package com.welralio.Controller.User;

import com.welralio.Util.functional.Consumer;

/**
 * Hands the value to onCameraPermission without a cast, so any type, including null, passes
 * through.
 */
final class CameraPermissionConsumer implements Consumer {
    private final Object face;

    private final void invoke(Object value) {
        ((UserInfoActivity) face).onCameraPermission(value);
    }

    public CameraPermissionConsumer(Object face) {
        this.face = face;
    }

    @Override
    public final void consume(Object value) {
        invoke(value);
    }
}
