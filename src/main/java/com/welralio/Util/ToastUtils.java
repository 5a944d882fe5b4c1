/*
 * Shows centred custom toasts through one shared Toast: initToast creates it once, then each show
 * call sets the duration and a newly inflated text view before showing it, so every message reuses
 * the same Toast object.
 */
package com.welralio.Util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welralio.App;
import com.welralio.R;

public class ToastUtils {
    private static int longStyle = 1;

    private static Toast toast;
    private static int shortStyle = 0;
    private static int errorStyle = 2;

    public static void showShort(String content) {
        initToast();
        // Duration is set on every call because short and long messages share the one Toast.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(createToastView(content, shortStyle));
        toast.show();
    }

    public static void showLong(String content) {
        initToast();
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(createToastView(content, longStyle));
        toast.show();
    }

    private static View createToastView(String text, int style) {
        // A new view is inflated for each message from the toast_text layout with the application
        // context.
        android.view.View view = View.inflate(App.getAppContext(), R.layout.toast_text, null);
        TextView txt = (TextView) view.findViewById(R.id.text);
        txt.setText(text);

        return view;
    }

    /**
     * Built once, lazily, with the application context, centred and set to LENGTH_SHORT. Later
     * calls reuse it, changing only its duration and view.
     */
    private static void initToast() {
        if (toast == null) {
            toast = new Toast(App.getAppContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
    }
}
