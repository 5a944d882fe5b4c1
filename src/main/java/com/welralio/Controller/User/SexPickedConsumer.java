package com.welralio.Controller.User;

import com.welralio.Util.functional.Consumer;

/**
 * Passes the picked value to onSexPicked; anything but a String or null throws ClassCastException.
 */
final class SexPickedConsumer implements Consumer {
    private final Object face;

    private final void invoke(Object value) {
        ((UserInfoActivity) face).onSexPicked((String) value);
    }

    public SexPickedConsumer(Object face) {
        this.face = face;
    }

    @Override
    public final void consume(Object value) {
        invoke(value);
    }
}
