/*
 * Formats seconds as hours and minutes, and metres as kilometres with one decimal.
 */
package com.welralio.Util;

import java.text.DecimalFormat;

public class TimeFormatUtils {
    private static DecimalFormat kmFormat = new DecimalFormat("##0.0");

    /**
     * Seconds are dropped and zero parts skipped: 3725 gives 1小时2分, and 59 gives an empty string.
     */
    public static String formatDuration(int duration) {
        String eta = "";
        int h = duration / 3600;
        if (h > 0)
            eta += h + "小时";

        int m = duration % 3600 / 60;
        if (m > 0)
            eta += m + "分";

        return eta;
    }

    public static String formatKilometers(int meters) {
        return kmFormat.format((float) meters / 1000) + "公里";
    }

}
