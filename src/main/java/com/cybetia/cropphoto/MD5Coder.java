/*
 * Computes MD5 digests as hex strings. The String overload hashes the string's bytes in the
 * platform default charset and returns uppercase hex. The File overload reads the file into memory
 * and returns a map holding the lowercase hex digest under "md5" and the read bytes under
 * "byteArray". Both log the error and return null on failure.
 */
package com.cybetia.cropphoto;

import com.valvaria.libutils.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MD5Coder {
    private static Logger logger = Logger.getLogger(MD5Coder.class);

    /**
     * 字符串转换为32位大写MD5
     */
    public static final String toMD5(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] tmp = mdTemp.digest();
            char[] strs = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The byte is sign-extended to an int, so the mask is needed after the shift.
                // Example: 0xA7 (-89) becomes 0xFFFFFFA7, >>> 4 & 0xf gives 0xA and & 0xf gives
                // 0x7, producing "a7" before uppercasing.
                strs[k++] = hexDigits[byte0 >>> 4 & 0xf];
                strs[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(strs).toUpperCase();
        } catch (Exception e) {
            logger.e(String.format(Locale.getDefault(), "String convert to MD5 is failed: %s",
                    e.getMessage()));
            return null;
        }
    }

    /**
     * 转换文件为md5，并获取文件的byte数组
     */
    public static final Map<String, Object> toMD5(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] byteArray = new byte[fis.available()];
            fis.read(byteArray);
            byte[] bytes = new byte[byteArray.length];
            System.arraycopy(byteArray, 0, bytes, 0, byteArray.length);
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(bytes);
            byte[] md5Bytes = algorithm.digest();
            // The signum of 1 makes BigInteger read the digest as positive, and %032x left-pads
            // with zeros, so a digest starting with 0x00 still gives 32 lowercase digits.
            String md5Str = String.format(Locale.US, "%032x", new BigInteger(1, md5Bytes));
            final Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("md5", md5Str);
            stringObjectMap.put("byteArray", byteArray);
            return stringObjectMap;
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(String.format(Locale.getDefault(), "File convert to MD5 is failed: %s",
                    e.getMessage()));
            return null;
        } finally {
            // The stream is closed on both the success and failure paths.
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
