/*
 * Consumer that casts each received value to String and passes it to UserInfoActivity.onSexPicked;
 * a non-String value throws ClassCastException when consume runs.
 */
package com.welralio.Controller.User;

import com.welralio.Util.functional.Consumer;

final class SexPickedConsumer implements Consumer {
    private final Object activity;

    private final void invoke(Object value) {
        ((UserInfoActivity) activity).onSexPicked((String) value);
    }

    public SexPickedConsumer(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void consume(Object value) {
        invoke(value);
    }
}
