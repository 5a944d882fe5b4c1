/*
 * Small string checks for validating input: a blank test and a mobile number format test.
 */
package com.cybetia.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 判断数据是否为空
     */
    public static boolean isNullOrEmpty(String text) {
        // Text made only of whitespace counts as empty, so "  " returns true.
        return text == null || text.trim().isEmpty();
    }

    /**
     * 验证手机号是否合法
     */
    public static boolean isMobile(String str) {
        if (str == null) return false;

        Pattern p;
        Matcher m;
        boolean b;
        // Accepts 1, then one of 3, 4, 5, 7 or 8, then nine digits, with an optional +86 or +86-
        // prefix. For example, "13000000000" passes.
        String regex = "^(\\+86-?)?1([34578])\\d{9}$";        //验证手机正则
        p = Pattern.compile(regex);
        m = p.matcher(str);
        b = m.find();
        return b;
    }

}
