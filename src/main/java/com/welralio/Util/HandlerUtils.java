/*
 * Runs an Action after a delay in milliseconds on one shared Handler, created on the first call
 * with the calling thread's looper.
 */
package com.welralio.Util;

import android.os.Handler;

import com.welralio.Util.functional.Action;

public class HandlerUtils {
    private static Handler handler;

    public static void postDelayed(int delay, Action callback) {
        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(callback::execute, delay);
    }
}
