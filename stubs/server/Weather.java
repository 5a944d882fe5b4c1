/*
 * STAND-IN (not the product): part of the replacement server in stubs/server.
 * Weather and driving restriction by position, computed from latitude, longitude and the date:
 * temperatures from a latitude/season model, sky from the place and day, restriction by the
 * weekday tail-number rule (Mon 1/6, Tue 2/7, Wed 3/8, Thu 4/9, Fri 5/0; none at weekends).
 */
package server;

import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.Map;

final class Weather {

    private static final String[] SKY = {"晴", "多云", "阴", "小雨", "阵雨", "晴转多云"};

    private Weather() {
    }

    static MapServer.Reply reply(Map<String, String> p) {
        double lat, lng;
        try {
            lat = Double.parseDouble(p.get("latitude").trim());
            lng = Double.parseDouble(p.get("longitude").trim());
        } catch (RuntimeException e) {
            return MapServer.fail("info/weatherandrestrict", 1, "位置无效");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || (lat == 0 && lng == 0)) {
            return MapServer.fail("info/weatherandrestrict", 1, "位置无效");
        }
        ZonedDateTime now = ZonedDateTime.now(MapServer.ZONE);
        int doy = now.getDayOfYear();
        int seed = Math.abs(String.format(Locale.ROOT, "%.1f,%.1f,%d", lat, lng, doy).hashCode());
        double mean = 28 - 0.55 * Math.max(0, Math.abs(lat) - 18);
        double amplitude = 2 + 0.35 * Math.abs(lat);
        double season = Math.cos(2 * Math.PI * (doy - 200) / 365.0) * (lat >= 0 ? 1 : -1);
        int high = (int) Math.round(mean + amplitude * season + 4 + (seed % 5) - 2);
        int low = high - (6 + seed % 5);
        String weather = SKY[seed % SKY.length];
        String city = p.get("cityname") == null ? "" : p.get("cityname");
        Map<String, Object> data = MapServer.map(
                "weather", weather,
                "temperature", low + "~" + high + "℃",
                "restrict", restriction(MapServer.weekdayIndex(now)),
                "cityname", city);
        return MapServer.ok("info/weatherandrestrict", data);
    }

    static String restriction(int weekday) {
        if (weekday >= 6) {
            return "不限行";
        }
        return "尾号" + weekday + "和" + (weekday + 5) % 10;
    }
}
