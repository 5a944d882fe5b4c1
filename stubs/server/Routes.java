/*
 * STAND-IN (not the product): part of the replacement server in stubs/server.
 * Route planning in the navi v2.3 form (walking, driving, "tranist"), computed from the
 * request's begin and end points: straight legs, great-circle lengths, a speed per mode.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Routes {

    static final double WALK_MPS = 1.2;     // 4.3 km/h
    static final double DRIVE_MPS = 30 / 3.6;
    static final double BUS_MPS = 18 / 3.6;
    static final double SUBWAY_MPS = 35 / 3.6;
    static final double STOP_SPACING_M = 700;
    private static final double EARTH_RADIUS_M = 6378137.0;

    private Routes() {
    }

    /** Points are {lng, lat} in GCJ-02 degrees. */
    static MapServer.Reply navi(String kind, Map<String, String> p) {
        double[] b, e;
        try {
            b = new double[]{coord(p.get("bgnX")), coord(p.get("bgnY"))};
            e = new double[]{coord(p.get("endX")), coord(p.get("endY"))};
        } catch (RuntimeException ex) {
            return MapServer.Reply.json(400, MapServer.map("status", 1, "msg", "bgnX, bgnY, endX and endY are required"));
        }
        int mode = parseInt(p.get("mode"), 0);
        switch (kind) {
            case "walking": return MapServer.Reply.json(200, drive(b, e, mode, WALK_MPS, true));
            case "driving": return MapServer.Reply.json(200, drive(b, e, mode, DRIVE_MPS, false));
            case "tranist":
            case "transit": return MapServer.Reply.json(200, transit(b, e, mode));
            default: return null;
        }
    }

    /** The app sends degrees × 10^7 as integers; plain degrees are accepted too. */
    private static double coord(String s) {
        double v = Double.parseDouble(s.trim());
        return Math.abs(v) > 1000 ? v / 1e7 : v;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Compass bearing from a to b, degrees clockwise from north. */
    static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
        double dLng = Math.toRadians(b[0] - a[0]);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static double[] lerp(double[] a, double[] b, double t) {
        return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    static String pt(double[] p) {
        return String.format(Locale.ROOT, "%.7f,%.7f", p[0], p[1]);
    }

    /** A straight leg as "lng,lat;lng,lat;...", one point about every 100 m, ends included. */
    static List<double[]> line(double[] a, double[] b) {
        int n = Math.max(1, Math.min(50, (int) Math.ceil(distance(a, b) / 100)));
        List<double[]> pts = new ArrayList<>();
        for (int i = 0; i <= n; i++) {
            pts.add(lerp(a, b, (double) i / n));
        }
        return pts;
    }

    static String polyline(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        for (double[] q : pts) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(pt(q));
        }
        return sb.toString();
    }

    static String heading(double deg) {
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(deg / 45) % 8];
    }

    /** 11 straight on, 12 left, 13 right, 14 U-turn, 21/22 bear left/right (RouteDriveDetailFragment). */
    static int turn(double fromBearing, double toBearing) {
        double d = ((toBearing - fromBearing) % 360 + 540) % 360 - 180; // -180..180, + = right
        double a = Math.abs(d);
        if (a < 20) {
            return 11;
        }
        if (a > 160) {
            return 14;
        }
        if (a < 60) {
            return d < 0 ? 21 : 22;
        }
        return d < 0 ? 12 : 13;
    }

    /**
     * Walking and driving: mode 1 (shortest) goes straight; the others go along two legs, east-west
     * then north-south (mode 0, recommend) or north-south then east-west (mode 2).
     */
    static Map<String, Object> drive(double[] b, double[] e, int mode, double speed, boolean walking) {
        List<double[]> corners = new ArrayList<>();
        corners.add(b);
        if (mode != 1) {
            double[] corner = mode == 2 ? new double[]{b[0], e[1]} : new double[]{e[0], b[1]};
            if (distance(b, corner) > 30 && distance(corner, e) > 30) {
                corners.add(corner);
            }
        }
        corners.add(e);
        List<Object> steps = new ArrayList<>();
        double total = 0;
        double prevBearing = Double.NaN;
        String kind = walking ? "步行道" : "道路";
        for (int i = 0; i + 1 < corners.size(); i++) {
            double[] s = corners.get(i), t = corners.get(i + 1);
            double len = distance(s, t);
            double brg = bearing(s, t);
            List<double[]> pts = line(s, t);
            Map<String, Object> step = MapServer.map(
                    "begin", MapServer.map("lng", String.format(Locale.ROOT, "%.7f", s[0]), "lat", String.format(Locale.ROOT, "%.7f", s[1])),
                    "end", MapServer.map("lng", String.format(Locale.ROOT, "%.7f", t[0]), "lat", String.format(Locale.ROOT, "%.7f", t[1])),
                    "polyline", polyline(pts),
                    "turnType", Double.isNaN(prevBearing) ? 11 : turn(prevBearing, brg),
                    "name", heading(brg) + "向" + kind + (i + 1),
                    "ptNum", pts.size(),
                    "length", (int) Math.round(len),
                    "time", (int) Math.round(len / speed));
            steps.add(step);
            total += len;
            prevBearing = brg;
        }
        return MapServer.map("status", 0, "distance", (int) Math.round(total),
                "duration", (int) Math.round(total / speed), "steps", steps);
    }

    /**
     * Transit: walk to a stop, ride, (mode 2: change at the midpoint), ride, walk from the stop.
     * Walks are shorter with mode 3 (less walking). Times are in seconds, like walking and driving.
     */
    static Map<String, Object> transit(double[] b, double[] e, int mode) {
        double d = distance(b, e);
        List<Object> results = new ArrayList<>();
        if (d < 50) {
            return MapServer.map("status", 0, "results", results);
        }
        if (d < 800) {
            List<Object> nodes = new ArrayList<>();
            nodes.add(walk(b, e));
            results.add(plan(nodes));
            return MapServer.map("status", 0, "results", results);
        }
        double walkShare = mode == 3 ? 0.03 : 0.08;
        double cap = Math.min(walkShare, 600 / d);
        double[] s1 = lerp(b, e, cap), s2 = lerp(b, e, 1 - cap);
        // plan 1: one ride
        List<Object> direct = new ArrayList<>();
        direct.add(walk(b, s1));
        direct.add(ride(s1, s2));
        direct.add(walk(s2, e));
        // plan 2: change halfway, off the straight line a little, so the two plans differ
        double[] mid = lerp(s1, s2, 0.5);
        double off = Math.min(0.01, (s2[0] - s1[0] + s2[1] - s1[1]) * 0.05);
        double[] change = {mid[0] + off, mid[1] - off};
        List<Object> transfer = new ArrayList<>();
        transfer.add(walk(b, s1));
        transfer.add(ride(s1, change));
        transfer.add(ride(change, s2));
        transfer.add(walk(s2, e));
        if (mode == 2) {   // shortcuts: the faster one first
            results.add(plan(transfer));
            results.add(plan(direct));
        } else {
            results.add(plan(direct));
            results.add(plan(transfer));
        }
        return MapServer.map("status", 0, "results", results);
    }

    private static Map<String, Object> plan(List<Object> nodes) {
        int dist = 0, time = 0;
        for (Object o : nodes) {
            @SuppressWarnings("unchecked") Map<String, Object> n = (Map<String, Object>) o;
            dist += (Integer) n.get("distance");
            time += (Integer) n.get("time");
        }
        return MapServer.map("allDistance", dist, "allTime", Math.max(1, time), "nodes", nodes);
    }

    private static Map<String, Object> walk(double[] a, double[] b) {
        double len = distance(a, b);
        List<double[]> pts = line(a, b);
        return MapServer.map("startPt", pt(a), "endPt", pt(b), "pts", polyline(pts),
                "viaStationNum", 0, "time", (int) Math.round(len / WALK_MPS), "ptNum", pts.size(),
                "type", 0, "isWalk", 1, "distance", (int) Math.round(len),
                "sStopName", "", "eStopName", "", "lineName", null);
    }

    /** type 1 bus, 2 subway (legs over 8 km); line number and stop names follow the stop positions. */
    private static Map<String, Object> ride(double[] a, double[] b) {
        double len = distance(a, b);
        boolean subway = len > 8000;
        List<double[]> pts = line(a, b);
        int seed = Math.abs((pt(a) + pt(b)).hashCode());
        String lineName = subway ? (seed % 12 + 1) + "号线" : (seed % 300 + 1) + "路";
        return MapServer.map("startPt", pt(a), "endPt", pt(b), "pts", polyline(pts),
                "viaStationNum", Math.max(1, (int) Math.round(len / (subway ? 1500 : STOP_SPACING_M))),
                "time", (int) Math.round(len / (subway ? SUBWAY_MPS : BUS_MPS)),
                "ptNum", pts.size(), "type", subway ? 2 : 1, "isWalk", 0, "distance", (int) Math.round(len),
                "sStopName", stopName(a), "eStopName", stopName(b), "lineName", lineName);
    }

    /** A stop is named by where it lies (to 0.001°), e.g. "北39.907东116.391站". */
    static String stopName(double[] p) {
        return String.format(Locale.ROOT, "%s%.3f%s%.3f站", p[1] >= 0 ? "北" : "南", Math.abs(p[1]),
                p[0] >= 0 ? "东" : "西", Math.abs(p[0]));
    }
}
