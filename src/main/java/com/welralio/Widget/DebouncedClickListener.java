/*
 * Lets onSafeClick run only when more than 1000 ms have passed since the last accepted click;
 * other clicks are only logged.
 */
package com.welralio.Widget;

import android.util.Log;
import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    public abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 1000) {
            // Only accepted clicks move the window, so taps every 400 ms fire at 0 and at 1200 ms.
            lastClickTime = currentTime;
            onSafeClick(v);
        } else {
            Log.d("DebounceClick", "click");
        }
    }
}
