/*
 * Builds text in which one value is tinted with color_72B5FC, plus a null-or-empty string check.
 */
package com.welralio.Util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.welralio.R;

/**
 * Text span utility class.
 */
public class TextSpanUtils {

    /**
     * Joins before, space, highlighted, space, after; ("Found", "3", "items") gives "Found 3
     * items" with only 3 coloured. The colour comes from AppContext, so setApplication must have
     * run.
     */
    public static CharSequence joinHighlighted(String before, String highlighted, String after) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(highlighted);
        int color = AppContext.getResources().getColor(R.color.color_72B5FC);//用于显示特殊值
        spannableString.setSpan(new ForegroundColorSpan(color), 0, highlighted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //用于显示正文的
        style.append(before);
        style.append(" ");
        style.append(spannableString);
        style.append(" ");
        style.append(after);

        return style;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }



}
