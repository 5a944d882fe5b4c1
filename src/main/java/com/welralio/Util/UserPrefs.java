/*
 * Stores and reads the signed-in user's profile through PreferenceUtils, one key per field; each
 * setter writes the key its getter reads, so setMobile and getMobile both use MGUserMobile.
 */
package com.welralio.Util;

public class UserPrefs {
    /**
     * MGUserAid and MGUserID are separate keys, so the aid and the user id are stored
     * independently.
     */
    public static void setUserAid(long userAid) {
        PreferenceUtils.putLongPref("MGUserAid", userAid);
    }

    public static void setUserId(long userId) {
        PreferenceUtils.putLongPref("MGUserID", userId);
    }

    public static void setMobile(String mobile) {
        PreferenceUtils.putStringPref("MGUserMobile", mobile);
    }

    public static void setUserName(String userName) {
        PreferenceUtils.putStringPref("MGUserName", userName);
    }

    public static void setAvatar(String avatar) {
        PreferenceUtils.putStringPref("MGUserAvatar", avatar);
    }

    public static void setAge(int age) {
        PreferenceUtils.putIntPref("MGUserAge", age);
    }
    public static void setSex(int sex) {
        PreferenceUtils.putIntPref("MGUserSex", sex);
    }
    public static void setXingzuo(String xingzuo) {
        PreferenceUtils.putStringPref("MGUserXingzuo", xingzuo);
    }


    public static String getAvatar() {
        return PreferenceUtils.getStringPref("MGUserAvatar");
    }

    public static long getUserAid() {
        return PreferenceUtils.getLongPref("MGUserAid");
    }

    public static String getMobile() {
        return PreferenceUtils.getStringPref("MGUserMobile");
    }
    public static String getXingzuo() {
        return PreferenceUtils.getStringPref("MGUserXingzuo");
    }


    public static String getUserName() {
        return PreferenceUtils.getStringPref("MGUserName");
    }
    /**
     * Sex and age both pass 0 to getIntPref as the fallback argument.
     */
    public static int getSex() {
        return PreferenceUtils.getIntPref("MGUserSex",0);
    }

    public static int getAge() {
        return PreferenceUtils.getIntPref("MGUserAge",0);
    }

    /**
     * Returns the stored long boxed as a Long, unlike getUserAid, which returns a primitive.
     */
    public static Long getUserId() {
        return PreferenceUtils.getLongPref("MGUserID");
    }


}
