package com.welralio.Controller.User;

import com.welralio.Util.functional.Consumer;

/**
 * Passes the value to showAvatar; anything but a String or null throws ClassCastException.
 */
final class AvatarConsumer implements Consumer {
    private final Object face;

    private final void invoke(Object value) {
        ((UserInfoActivity) face).showAvatar((String) value);
    }

    public AvatarConsumer(Object face) {
        this.face = face;
    }

    @Override
    public final void consume(Object value) {
        invoke(value);
    }
}
