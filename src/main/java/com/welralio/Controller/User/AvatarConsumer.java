/*
 * Consumer that casts each received value to String and passes it to UserInfoActivity.showAvatar;
 * a non-String value throws ClassCastException when consume runs.
 */
package com.welralio.Controller.User;

import com.welralio.Util.functional.Consumer;

final class AvatarConsumer implements Consumer {
    private final Object activity;

    private final void invoke(Object value) {
        ((UserInfoActivity) activity).showAvatar((String) value);
    }

    public AvatarConsumer(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void consume(Object value) {
        invoke(value);
    }
}
