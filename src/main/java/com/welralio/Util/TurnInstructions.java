/*
 * Maps a numeric navigation key to the Chinese text shown for a route step.
 */
package com.welralio.Util;

public class TurnInstructions {

    /**
     * Every key from 0 to 31 and 51 to 53 is listed once, so the order of checks doesn't change
     * the result; any other key, such as 50 or a negative one, returns the same text as key 9.
     */
    public static String getTurnText(int key) {
        if (key == 15) return "到达目的地";
        if (key == 13) return "到达服务区";
        if (key == 14) return "到达收费站";
        if (key == 16) return "到达隧道";
        if (key == 10) return "到达途经点";
        if (key == 24) return "通过索道";
        if (key == 26) return "通过通道";
        if (key == 17) return "通过人行横道";
        if (key == 28) return "通过游船路线";
        if (key == 1) return "自行车";
        if (key == 11) return "进入环岛";
        if (key == 31) return "通过阶梯";
        if (key == 2) return "左转";
        if (key == 6) return "左后方";
        if (key == 4) return "左前方";
        if (key == 8) return "左转掉头图";
        if (key == 23) return "通过直梯";
        if (key == 51) return "靠左行驶";
        if (key == 52) return "靠右行驶";
        if (key == 0) return "无定义";
        if (key == 12) return "驶出环岛";
        if (key == 18) return "通过过街天桥";
        if (key == 21) return "通过公园";
        if (key == 3) return "右转";
        if (key == 7) return "右后方";
        if (key == 5) return "右前方";
        if (key == 29) return "通过观光车路线";
        if (key == 25) return "通过空中通道";
        if (key == 30) return "通过滑道";
        if (key == 53) return "减速慢行";
        if (key == 20) return "通过广场";
        if (key == 22) return "通过扶梯";
        if (key == 9) return "直行";
        if (key == 19) return "通过地下通道";
        if (key == 27) return "通过行人道路";
        return "直行";
    }
}
