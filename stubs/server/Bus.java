/*
 * STAND-IN (not the product): part of the replacement server in stubs/server.
 * Bus line detail and real-time arrivals, computed from the request's line and stops and the
 * clock: a line's stations, timetable and headway follow from its name; buses leave the first
 * terminus every headway from midnight and take a fixed time per station.
 */
package server;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Bus {

    static final int SECONDS_PER_STATION = 150;

    private Bus() {
    }

    /** https://api.example/busdetail: lineName, startSn (first terminus), targetSn (boarding stop), cityName. */
    static MapServer.Reply detail(Map<String, String> p) {
        String lineName = value(p, "lineName");
        if (lineName.isEmpty()) {
            return MapServer.Reply.json(200, MapServer.map("code", 0, "errMsg", "线路名称不能为空"));
        }
        Line line = new Line(value(p, "cityName"), lineName, value(p, "startSn"), value(p, "targetSn"));
        Map<String, Object> stations = new TreeMap<>((a, b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b)));
        for (int i = 1; i <= line.stations; i++) {
            stations.put(String.valueOf(i), line.station(i));
        }
        Map<String, Object> basic = MapServer.map("name", lineName, "startSn", line.station(1),
                "endSn", line.station(line.stations), "firstTime", line.firstTime(), "lastTime", line.lastTime(),
                "price", line.price(), "stationNum", line.stations);
        return MapServer.Reply.json(200, MapServer.map("code", 1, "errMsg", "", "isActive", line.isActive(),
                "arrivalTime", line.arrivals(), "data", MapServer.map("station", stations, "lineBasic", basic)));
    }

    /** http://transit.example/busDetailMulti: a JSON array of {lineName, startSn, targetSn, cityName}. */
    static MapServer.Reply multi(String body) {
        Object parsed;
        try {
            parsed = Json.read(body);
        } catch (RuntimeException e) {
            return MapServer.Reply.json(400, MapServer.map("code", 0, "errMsg", "body is not JSON: " + e.getMessage()));
        }
        if (parsed instanceof Map && ((Map<?, ?>) parsed).get("lines") instanceof List) {
            parsed = ((Map<?, ?>) parsed).get("lines");
        }
        if (!(parsed instanceof List)) {
            return MapServer.Reply.json(400, MapServer.map("code", 0, "errMsg", "a JSON array of lines is expected"));
        }
        List<Object> lines = new ArrayList<>();
        for (Object o : (List<?>) parsed) {
            Map<?, ?> q = o instanceof Map ? (Map<?, ?>) o : Map.of();
            Line line = new Line(str(q.get("cityName")), str(q.get("lineName")), str(q.get("startSn")), str(q.get("targetSn")));
            lines.add(MapServer.map("lineName", line.name, "isActive", line.name.isEmpty() ? 0 : line.isActive(),
                    "arrivalTime", line.name.isEmpty() ? new ArrayList<>() : line.arrivals()));
        }
        return MapServer.Reply.json(200, MapServer.map("code", 1, "errMsg", "", "data", MapServer.map("lines", lines)));
    }

    private static String value(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o).trim();
    }

    /** A line as derived from its city, name, first terminus and the asked-for stop. */
    static final class Line {
        final String name;
        final String start;
        final String target;
        final int seed;
        final int stations;
        final int targetIndex;
        final int headway;   // seconds between buses

        Line(String city, String name, String start, String target) {
            this.name = name;
            this.start = start.isEmpty() ? name + "始发站" : start;
            this.target = target;
            this.seed = Math.abs((city + "|" + name + "|" + this.start).hashCode() % 1_000_000);
            this.stations = 10 + seed % 16;
            if (target.isEmpty() || target.equals(this.start)) {
                targetIndex = 1;
            } else {
                targetIndex = 2 + Math.abs(target.hashCode() % (stations - 2));
            }
            this.headway = 360 + (seed % 10) * 60;
        }

        String station(int i) {
            if (i == 1) {
                return start;
            }
            if (i == targetIndex) {
                return target;
            }
            if (i == stations) {
                return name + "终点站";
            }
            return name + "第" + i + "站";
        }

        String firstTime() {
            return String.format(Locale.ROOT, "05:%02d", 30 + seed % 30);
        }

        String lastTime() {
            return String.format(Locale.ROOT, "%02d:%02d", 21 + seed % 3, (seed / 7) % 60);
        }

        String price() {
            return String.valueOf(1 + seed % 2);
        }

        /** Every line reports live positions. */
        int isActive() {
            return 1;
        }

        /** Seconds until the next three buses reach the asked-for stop. */
        List<Object> arrivals() {
            ZonedDateTime now = ZonedDateTime.now(MapServer.ZONE);
            int t = now.toLocalTime().toSecondOfDay();
            int travel = (targetIndex - 1) * SECONDS_PER_STATION;
            int k = Math.floorDiv(t - travel, headway) + 1;   // first bus not yet at the stop
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                out.add((k + i) * headway + travel - t);
            }
            return out;
        }
    }
}
