/*
 * Drives the UCCircleProgressView spinner: each message moves the arc start by 4 degrees and asks
 * for a redraw, and that redraw's onDraw sends the next message.
 */
package com.welralio.Widget;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler{
    final UCCircleProgressView view;

    ProgressHandler(UCCircleProgressView view){
        this.view = view;
    }

    @Override
    public void handleMessage(  Message msg) {
        view.arcStart += 4;
        view.postInvalidate();
    }
}
