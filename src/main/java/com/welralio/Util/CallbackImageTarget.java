package com.welralio.Util;

import com.welralio.Util.functional.Consumer;
import com.bumptech.glide.b.a.d_2;
import com.bumptech.glide.load.resource.a.a_2;

// Glide target that hands the loaded resource to a callback
final class CallbackImageTarget extends d_2<a_2> {

    final Consumer callback;

    CallbackImageTarget(Consumer callback) {
        this.callback = callback;
    }

    @Override
    public void b(a_2 resource, com.bumptech.glide.b.b.a_2<? super a_2> transition) {
        // The resource goes straight to callback unchanged. The second argument is not used.
        callback.consume(resource);
    }
}
