/*
 * Consumer that passes each received value, uncast, to UserInfoActivity.onCameraPermission; only
 * the stored activity is cast here, so checking the value's type is left to that method.
 */
package com.welralio.Controller.User;

import com.welralio.Util.functional.Consumer;

final class CameraPermissionConsumer implements Consumer {
    private final Object activity;

    private final void invoke(Object value) {
        ((UserInfoActivity) activity).onCameraPermission(value);
    }

    public CameraPermissionConsumer(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void consume(Object value) {
        invoke(value);
    }
}
