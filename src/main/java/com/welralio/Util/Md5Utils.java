/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, or null when
 * any exception occurs, including a null input.
 */
package com.welralio.Util;

import java.security.MessageDigest;

public class Md5Utils {
    public static String md5(String input) {
        char[] hexDigits = new char[]{
                '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            byte[] btInput = input.getBytes("UTF-8");
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte gives two characters, high nibble first; the mask drops the
                // sign-extended bits, so byte 0xAB (-85) yields 'a' then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
