package com.cybetia.libmap.common;

/**
 * A city's telephone area code as a number, from AreaCode's table; -1 for a city it lacks.
 */
public class RegionCode extends AreaCode {

    public static int getRegionCode(String city) {
        String code = city == null ? null : areaToCode(city.replace("市", ""));
        return code == null ? -1 : Integer.parseInt(code);
    }
}
