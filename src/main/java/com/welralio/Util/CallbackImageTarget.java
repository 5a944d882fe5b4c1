/*
 * Adapts a Glide load to a plain callback: when the drawable is ready it goes to the consumer
 * given at construction, and the animation argument is ignored.
 */
package com.welralio.Util;

import com.welralio.Util.functional.Consumer;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

// Glide target that hands the loaded resource to a callback
final class CallbackImageTarget extends SimpleTarget<GlideDrawable> {

    final Consumer callback;

    CallbackImageTarget(Consumer callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> transition) {
        callback.consume(resource);
    }
}
