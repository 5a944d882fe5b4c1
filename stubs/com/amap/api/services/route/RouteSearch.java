// Stand-in for AMap's RouteSearch: ride, drive and bus routes built as straight legs between the request's points, answered on the main looper.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RouteSearch {
    /** Speeds in metres per second. */
    static final double WALK_SPEED = 1.2, RIDE_SPEED = 4, DRIVE_SPEED = 10, BUS_SPEED = 6;
    /** Longest ride the service plans, in metres. */
    static final double MAX_RIDE = 200_000;
    /** Bus plans: none below this (walk instead) or above the longest city trip, in metres. */
    static final double MIN_BUS = 1000, MAX_BUS = 100_000;
    static final double STOP_SPACING = 500, STOP_NAME_RADIUS = 1000;

    public static final int BusDefault = 0, BusSaveMoney = 1, BusLeaseChange = 2, BusLeaseWalk = 3, BusComfortable = 4, BusNoSubway = 5;
    public static final int RidingDefault = 0, RidingRecommend = 1, RidingFast = 2;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;

        /**
         * avoidpolygons and avoidRoad are dropped in this stub, unlike AMap's DriveRouteQuery,
         * which keeps them so that the planned route can avoid those areas and that road.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
        public List<LatLonPoint> getPassedByPoints() { return passedByPoints; }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode, nightFlag;
        private final String city;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
        public String getCity() { return city; }
        public int getNightFlag() { return nightFlag; }
    }

    private OnRouteSearchListener listener;

    /**
     * The context is ignored in this stub, unlike AMap's RouteSearch, which uses it to reach its
     * web service; here no request is sent and every route is built locally from straight legs
     * between the query's points.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Two riding steps (to the midpoint, then on to the end); over 200 km answers code 1800 with no result. */
    public void calculateRideRouteAsyn(RideRouteQuery query) {
        // The riding mode is ignored here, so every mode gets the same two straight steps through
        // the midpoint; AMap's service plans along real roads for each mode.
        LatLonPoint from = query.getFromAndTo().getFrom(), to = query.getFromAndTo().getTo();
        final OnRouteSearchListener l = listener;
        if (PlaceList.distance(from, to) > MAX_RIDE) {
            PlaceList.post(() -> l.onRideRouteSearched(null, AMapException.CODE_ROUTE_TOO_FAR));
            return;
        }
        LatLonPoint mid = PlaceList.along(from, to, 0.5);
        List<RideStep> steps = new ArrayList<>();
        steps.add(rideStep(from, mid, "骑行", ""));
        steps.add(rideStep(mid, to, "骑行", "到达目的地"));
        RidePath path = new RidePath();
        path.setSteps(steps);
        path.setDistance((float) PlaceList.distance(from, to));
        path.setDuration(Math.round(path.getDistance() / RIDE_SPEED));
        final RideRouteResult result = new RideRouteResult();
        result.setStartPos(from);
        result.setTargetPos(to);
        result.getPaths().add(path);
        PlaceList.post(() -> l.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    /** One path through the passed-by points in order. */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        // The drive mode is ignored and the strategy text is fixed. The path is a straight
        // polyline from the start, through the passed-by points, to the end, rather than a road
        // route as AMap returns.
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) points.addAll(query.getPassedByPoints());
        points.add(query.getFromAndTo().getTo());
        DrivePath path = new DrivePath();
        path.setPolyline(points);
        path.setDistance((float) length(points));
        path.setDuration(Math.round(path.getDistance() / DRIVE_SPEED));
        path.setStrategy("速度最快");
        final DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(query.getFromAndTo().getFrom());
        result.setTargetPos(query.getFromAndTo().getTo());
        result.getPaths().add(path);
        final OnRouteSearchListener l = listener;
        PlaceList.post(() -> l.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    /**
     * Three plans, each a walk to a boarding stop, one bus line to a stop near the end, and a walk
     * on; no plans under 1 km (walk) or over 100 km. Ordered by the strategy: least walking for
     * BusLeaseWalk, else fastest first.
     */
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        // The query's city and night flag are ignored here, and the city used for line ids is the
        // nearest known city to the start. Only BusLeaseWalk changes the order of the plans; every
        // other mode sorts them by duration.
        LatLonPoint from = query.getFromAndTo().getFrom(), to = query.getFromAndTo().getTo();
        double d = PlaceList.distance(from, to);
        final BusRouteResult result = new BusRouteResult();
        result.setStartPos(from);
        result.setTargetPos(to);
        if (d >= MIN_BUS && d <= MAX_BUS) {
            PlaceList.City city = PlaceList.nearestCity(from);
            for (int i = 0; i < 3; i++) result.getPaths().add(busPath(from, to, d, i, city));
            Comparator<BusPath> order = query.getMode() == BusLeaseWalk
                    ? Comparator.comparingDouble(BusPath::getWalkDistance) : Comparator.comparingLong(BusPath::getDuration);
            Collections.sort(result.getPaths(), order);
        }
        final OnRouteSearchListener l = listener;
        PlaceList.post(() -> l.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    /**
     * Lines, stop names, ids, bus times and fares are made up here from the two points and the
     * plan index, not read from any real timetable. The first and last bus always fall today at
     * 06:00 and 22:30, and the fare comes from fare().
     */
    private static BusPath busPath(LatLonPoint from, LatLonPoint to, double d, int plan, PlaceList.City city) {
        double walk = Math.min(200 + 150 * plan, d * 0.15);
        LatLonPoint board = PlaceList.along(from, to, walk / d), alight = PlaceList.along(from, to, 1 - walk / d);
        double busDistance = PlaceList.distance(board, alight);
        int stops = (int) Math.max(1, Math.round(busDistance / STOP_SPACING));
        Set<String> used = new HashSet<>();
        String boardName = stopName(board, used), alightName = stopName(alight, used);
        int number = 1 + Math.floorMod(Math.round(from.getLatitude() * 1e4 + to.getLongitude() * 1e4) + 97L * plan, 300);

        RouteBusLineItem line = new RouteBusLineItem();
        String origin = boardName.replaceAll("站$", ""), terminal = alightName.replaceAll("站$", "");
        line.setBusLineName(number + "路(" + origin + "-" + terminal + ")");
        line.setBusLineType("普通公交");
        line.setBusLineId(city.adCode + "0" + number);
        line.setCityCode(city.cityCode);
        line.setOriginatingStation(origin);
        line.setTerminalStation(terminal);
        line.setFirstBusTime(timeToday(6, 0));
        line.setLastBusTime(timeToday(22, 30));
        line.setBasicPrice(2);
        line.setTotalPrice(fare(busDistance));
        line.setDepartureBusStation(new BusStationItem(line.getBusLineId() + "00", boardName, board));
        line.setArrivalBusStation(new BusStationItem(line.getBusLineId() + String.format("%02d", stops), alightName, alight));
        List<BusStationItem> passed = new ArrayList<>();
        List<LatLonPoint> polyline = new ArrayList<>();
        polyline.add(board);
        for (int s = 1; s < stops; s++) {
            LatLonPoint p = PlaceList.along(board, alight, (double) s / stops);
            passed.add(new BusStationItem(line.getBusLineId() + String.format("%02d", s), stopName(p, used), p));
            polyline.add(p);
        }
        polyline.add(alight);
        line.setPassStations(passed);
        line.setPassStationNum(passed.size());
        line.setPolyline(polyline);
        line.setDirectionsCoordinates(polyline);
        line.setDistance((float) busDistance);
        line.setDuration(Math.round(busDistance / BUS_SPEED));
        line.setBusStations(new ArrayList<>(passed));
        line.getBusStations().add(0, line.getDepartureBusStation());
        line.getBusStations().add(line.getArrivalBusStation());

        BusStep first = new BusStep();
        first.setWalk(walkItem(from, board, boardName));
        List<RouteBusLineItem> lines = new ArrayList<>();
        lines.add(line);
        first.setBusLines(lines);
        BusStep last = new BusStep();
        last.setWalk(walkItem(alight, to, "目的地"));

        BusPath path = new BusPath();
        List<BusStep> steps = new ArrayList<>();
        steps.add(first);
        steps.add(last);
        path.setSteps(steps);
        path.setBusDistance((float) busDistance);
        path.setWalkDistance(first.getWalk().getDistance() + last.getWalk().getDistance());
        path.setDistance(path.getBusDistance() + path.getWalkDistance());
        path.setDuration(first.getWalk().getDuration() + (long) line.getDuration() + last.getWalk().getDuration());
        path.setCost(fare(busDistance));
        path.setNightBus(false);
        return path;
    }

    private static RouteBusWalkItem walkItem(LatLonPoint a, LatLonPoint b, String target) {
        RouteBusWalkItem item = new RouteBusWalkItem();
        item.setOrigin(a);
        item.setDestination(b);
        double d = PlaceList.distance(a, b);
        WalkStep step = new WalkStep();
        step.setRoad(PlaceList.roadNear(a));
        step.setOrientation(PlaceList.direction(a, b));
        step.setInstruction("向" + PlaceList.direction(a, b) + "步行" + Math.round(d) + "米到达" + target);
        step.setDistance((float) d);
        step.setDuration((float) (d / WALK_SPEED));
        List<LatLonPoint> line = new ArrayList<>();
        line.add(a);
        line.add(b);
        step.setPolyline(line);
        List<WalkStep> steps = new ArrayList<>();
        steps.add(step);
        item.setSteps(steps);
        item.setDistance((float) d);
        item.setDuration(Math.round(d / WALK_SPEED));
        return item;
    }

    private static RideStep rideStep(LatLonPoint a, LatLonPoint b, String verb, String action) {
        double d = PlaceList.distance(a, b);
        RideStep step = new RideStep();
        step.setRoad(PlaceList.roadNear(a));
        step.setOrientation(PlaceList.direction(a, b));
        step.setAction(action);
        step.setInstruction("沿" + step.getRoad() + "向" + PlaceList.direction(a, b) + verb + Math.round(d) + "米" + ("".equals(action) ? "" : action));
        step.setDistance((float) d);
        step.setDuration((float) (d / RIDE_SPEED));
        List<LatLonPoint> line = new ArrayList<>();
        line.add(a);
        line.add(b);
        step.setPolyline(line);
        return step;
    }

    /** Fare in yuan: 2 up to 10 km, then 1 more per 5 km. */
    private static float fare(double metres) {
        return (float) (2 + Math.max(0, Math.ceil((metres - 10_000) / 5_000)));
    }

    private static Date timeToday(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** A stop named after the nearest place within 1 km not yet naming a stop of this line (its brackets dropped), else after the road. */
    static String stopName(LatLonPoint p, Set<String> used) {
        List<PlaceList.Place> near = new ArrayList<>(PlaceList.PLACES);
        Collections.sort(near, Comparator.comparingDouble(place -> PlaceList.distance(p, place.point)));
        for (PlaceList.Place place : near) {
            if (PlaceList.distance(p, place.point) > STOP_NAME_RADIUS) break;
            String name = place.name.replaceAll("\\(.*\\)", "").replaceAll("站$", "") + "站";
            if (used.add(name)) return name;
        }
        String base = PlaceList.roadNear(p);
        String name = base + "站";
        for (int i = 2; !used.add(name); i++) name = base + i + "站";
        return name;
    }

    static double length(List<LatLonPoint> points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) sum += PlaceList.distance(points.get(i - 1), points.get(i));
        return sum;
    }
}
