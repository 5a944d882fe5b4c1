/*
 * Static helpers for digit checks, time values, time-based ids, MD5 and hex encoding, and a JSON
 * summary of device identifiers. The methods share no state, and each hex helper builds its own
 * lookup table of digit characters.
 */
package com.valvaria.libutils.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class Common {
	public static boolean isNumeric(String str) {
		// The * quantifier lets the empty string match, so isNumeric("") is true. Signs or decimal
		// points make it false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static long getCurTimeMillis() {
		return System.currentTimeMillis();
	}
	
	public static String getUUID(String prefix) {
		// %S upper-cases the prefix and %X writes the millisecond clock in upper-case hex. For
		// example, prefix "ab" at 255 ms gives "ABFF". Two calls in the same millisecond give the
		// same value.
		return String.format("%S%X", prefix, System.currentTimeMillis());
	}

	public static String getMD5(String data) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset, so non-ASCII input is hashed in that
		// encoding.
		byte[] bytes = digest.digest(data.getBytes());
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking to 0-255 and padding values below 16 keeps two digits per byte; for example,
			// 0x0A becomes "0a". The output is lower case.
			if ((b & 0x000000ff) < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(b & 0x000000ff));
		}
		return sb.toString();
	}

	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	public static String toHex(byte[] buf) {
		char mapping[] = new char[16];
		int i;
		// Fills 0-9 then A-F, so an index from 0 to 15 gives its hex digit.
		for (i = 0; i < 10; i++)
			mapping[i] = (char) (i + (int) '0');
		for (i = 10; i < 16; i++)
			mapping[i] = (char) (i + (int) 'A' - 10);
		char[] cs = new char[buf.length * 2];
		for (i = 0; i < buf.length; i++) {
			int x = buf[i] & 0x000000ff;
			// Writes the high nibble, then the low one. For example, byte 0x3C (x=60) gives
			// mapping[3] and mapping[12], "3C".
			cs[2 * i] = mapping[x / 16];
			cs[2 * i + 1] = mapping[x % 16];
		}
		return new String(cs);
	}

	/**
	 * 得到Strings签名字符
	 */
	public static String toHexSHA1(byte[] buf) {
		char mapping[] = new char[16];
		int i;
		for (i = 0; i < 10; i++)
			mapping[i] = (char) (i + (int) '0');
		for (i = 10; i < 16; i++)
			mapping[i] = (char) (i + (int) 'A' - 10);
		StringBuffer sb = new StringBuffer();
		for (i = 0; i < buf.length; i++) {
			int x = buf[i] & 0x000000ff;
			// A colon goes before every byte except the first. For example, {0x0A, 0xFF} gives
			// "0A:FF", and an empty array gives "".
			if (i > 0)
				sb.append(":");
			sb.append(mapping[x / 16]);
			sb.append(mapping[x % 16]);
		}
		return sb.toString();
	}

	// 获取Device_id、Mac地址
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			// The id falls back in order: device id, then Wi-Fi MAC, then ANDROID_ID. The mac
			// field holds the MAC even when the device id is used.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
