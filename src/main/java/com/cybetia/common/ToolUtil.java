/*
 * Static helpers the screens share: a connectivity check, a dp-to-pixel conversion and a chooser
 * dialog built from text rows. The chooser is kept in a static field so the click listeners passed
 * to showMoreText can reach it.
 */
package com.cybetia.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetia.R;

/**
 * Small helpers shared by the screens.
 */
public class ToolUtil {

    /**
     * The chooser last opened by showMoreText; its rows' listeners dismiss it.
     */
    public static Dialog dialog;

    /**
     * True only when an active network reports connected; a missing ConnectivityManager or no
     * active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest, e.g. 14 dp at density 2.75 is 38.5, plus
     * 0.5 is 39.0, giving 39.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A chooser with one row per non-null text; texts[1..3] become the rows tv2..tv4, all handed
     * to listener.
     */
    public static void showMoreText(Activity activity, String[] texts, View.OnClickListener listener) {
        // Index 0 is a placeholder, so texts[0] is never shown; the loop stops at the shorter
        // array, giving at most three rows.
        int[] ids = {0, R.id.tv2, R.id.tv3, R.id.tv4};
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = dp2px(activity, 14);
        for (int i = 1; i < ids.length && i < texts.length; i++) {
            if (texts[i] != null) {
                TextView tv = new TextView(activity);
                tv.setId(ids[i]);
                tv.setText(texts[i]);
                tv.setPadding(pad, pad, pad, pad);
                tv.setOnClickListener(listener);
                layout.addView(tv);
            }
        }
        // Each call overwrites the static field, so it refers only to the newest chooser.
        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.show();
    }
}
