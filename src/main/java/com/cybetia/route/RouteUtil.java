/*
 * Formats a count of minutes and a count of meters as Chinese display text for routes.
 */
package com.cybetia.route;

public class RouteUtil {


    /**
     * Treats time as minutes, with 1440 per day and 60 per hour. For example, 1505 gives 1 day, 65
     * % 60 = 5, hence "1 天 1 小时 5 分钟 "; zero or negative input gives "".
     */
    public static String parserTime(long time) {
        if (time == 0) {
            return "";
        }
        long ddTimes = time / 1440;
        long hhTimes = time % 1440 / 60;
        long mmTimes = time % 60;
        if (ddTimes > 0) {
            return ddTimes + " 天 " + hhTimes + " 小时 " + mmTimes + " 分钟 ";
        } else if (hhTimes > 0) {
            return hhTimes + " 小时 " + mmTimes + " 分钟 ";
        } else if (mmTimes > 0) {
            return mmTimes + " 分钟 ";
        }
        return "";
    }

    public static String parserDistance(long distance) {
        // Strictly greater than 1000, so exactly 1000 gives "1000米", while 2500 gives "2.5公里".
        if (distance > 1000) {
            float mDistance = (float) distance / 1000;
            return mDistance + "公里";
        } else {
            return distance + "米";
        }
    }

}
