// Stand-in for AMap's AMapNavi: plans drive/ride paths as straight legs between the given points and runs an emulator along them, calling listeners on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;
    /** Speeds in metres per second; rides longer than MAX_RIDE metres are refused. */
    static final double DRIVE_SPEED = 10, RIDE_SPEED = 4, MAX_RIDE = 200_000;
    /** strategyConvert's bit asking for three alternative drive paths. */
    static final int MULTIPLE_ROUTES = 16;
    static final int FIRST_ROUTE_ID = 12;
    static final int ERROR_START = 3, ERROR_END = 6, ERROR_TOO_FAR = 1800;
    static final long TICK_MS = 1000;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int selectedId = -1;
    private int emulatorSpeed = 60;
    private double lastSpeed = DRIVE_SPEED;
    private int lastStrategy;
    // Emulator state: the path run, metres covered, current step and the pending tick.
    private AMapNaviPath running;
    private double covered;
    private int runningStep = -1;
    private Runnable tick;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    /** Stops navigation, drops paths and listeners; the next getInstance gives a new navigator. */
    public void destroy() {
        stopNavi();
        listeners.clear();
        paths.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** Flags as bits (congestion 1, avoid highway 2, cost 4, prefer highway 8) plus 16 for three paths. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        // The flags combine as plain bits here, whereas the AMap SDK's strategyConvert returns its
        // own strategy codes, so a code taken from the SDK's strategy tables means something else
        // to this stub.
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (prioritiseHighway ? 8 : 0)
                | (multipleRoute ? MULTIPLE_ROUTES : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || from.get(0) == null) return fail(ERROR_START);
        if (to == null || to.isEmpty() || to.get(0) == null) return fail(ERROR_END);
        lastSpeed = DRIVE_SPEED;
        lastStrategy = strategy;
        plan(from.get(0), wayPoints, to.get(0), DRIVE_SPEED, strategy, (strategy & MULTIPLE_ROUTES) != 0 ? 3 : 1);
        return true;
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null) return fail(ERROR_START);
        if (to == null) return fail(ERROR_END);
        if (PlaceList.distance(point(from), point(to)) > MAX_RIDE) return fail(ERROR_TOO_FAR);
        lastSpeed = RIDE_SPEED;
        lastStrategy = 0;
        plan(from, null, to, RIDE_SPEED, 0, 1);
        return true;
    }

    /** Plans again from where the navigation is now (or the path's start) to the selected path's end. */
    public boolean reCalculateRoute(int strategy) {
        AMapNaviPath current = getNaviPath();
        if (current == null) return false;
        NaviLatLng from = running != null ? positionAt(running, covered) : current.getStartPoint();
        stopNavi();
        plan(from, null, current.getEndPoint(), lastSpeed, strategy, lastSpeed == DRIVE_SPEED && (strategy & MULTIPLE_ROUTES) != 0 ? 3 : 1);
        return true;
    }

    public boolean selectRouteId(int id) {
        if (!paths.containsKey(id)) return false;
        selectedId = id;
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public AMapNaviPath getNaviPath() {
        return paths.get(selectedId);
    }

    public void setEmulatorNaviSpeed(int kmPerHour) {
        emulatorSpeed = kmPerHour;
    }

    /** Speaks the current instruction again; false when not navigating. */
    public boolean readNaviInfo() {
        if (running == null || runningStep < 0) return false;
        final String text = stepText(running.getSteps().get(runningStep));
        post(l -> say(l, text));
        return true;
    }

    /**
     * Starts on the selected path (or the first planned). The emulator moves along it once a second
     * at the emulator speed; GPS mode starts at the path's start and, the device standing still,
     * stays there.
     */
    public boolean startNavi(final int type) {
        if (getNaviPath() == null && !paths.isEmpty()) selectedId = paths.keySet().iterator().next();
        final AMapNaviPath path = getNaviPath();
        if (path == null) return false;
        stopNavi();
        running = path;
        covered = 0;
        runningStep = 0;
        final String text = "开始导航，全程" + formatKm(path.getAllLength()) + "，大约需要" + Math.max(1, Math.round(path.getAllTime() / 60.0))
                + "分钟。" + stepText(path.getSteps().get(0));
        post(l -> {
            l.onStartNavi(type);
            say(l, text);
        });
        report(path, 0);
        if (type == EmulatorNaviMode) {
            tick = new Runnable() {
                @Override
                public void run() {
                    step(this);
                }
            };
            handler.postDelayed(tick, TICK_MS);
        }
        return true;
    }

    public void stopNavi() {
        if (tick != null) handler.removeCallbacks(tick);
        tick = null;
        running = null;
        runningStep = -1;
    }

    private void step(Runnable self) {
        if (running == null || tick != self) return;
        final AMapNaviPath path = running;
        covered += emulatorSpeed / 3.6 * TICK_MS / 1000.0;
        if (covered >= path.getAllLength()) {
            stopNavi();
            report(path, path.getAllLength());
            post(l -> {
                say(l, "到达目的地，本次导航结束");
                l.onArriveDestination();
                l.onEndEmulatorNavi();
            });
            return;
        }
        int s = stepAt(path, covered);
        if (s != runningStep) {
            runningStep = s;
            final String text = stepText(path.getSteps().get(s));
            post(l -> say(l, text));
        }
        report(path, covered);
        handler.postDelayed(self, TICK_MS);
    }

    /** Sends the position and the progress at the given metres along the path. */
    private void report(AMapNaviPath path, double at) {
        List<AMapNaviStep> steps = path.getSteps();
        int s = stepAt(path, at);
        double stepEnd = 0;
        for (int i = 0; i <= s; i++) stepEnd += steps.get(i).getLength();
        NaviLatLng here = positionAt(path, at);
        int retain = (int) Math.max(0, Math.round(path.getAllLength() - at));
        int speed = running == null ? 0 : emulatorSpeed;
        String road = steps.get(s).getLinks().get(0).getRoadName();
        String next = s + 1 < steps.size() ? steps.get(s + 1).getLinks().get(0).getRoadName() : "目的地";
        List<NaviLatLng> coords = path.getCoordList();
        float bearing = (float) PlaceList.bearing(point(coords.get(s)), point(coords.get(s + 1)));
        final NaviInfo info = new NaviInfo(steps.get(s).getIconType(), s, (int) Math.max(0, Math.round(stepEnd - at)), retain,
                (int) Math.round(retain * (double) path.getAllTime() / Math.max(1, path.getAllLength())), speed, road, next, here);
        final AMapNaviLocation location = new AMapNaviLocation(here, speed, bearing, System.currentTimeMillis());
        post(l -> {
            l.onLocationChange(location);
            l.onNaviInfoUpdate(info);
        });
    }

    private void plan(NaviLatLng from, List<NaviLatLng> wayPoints, NaviLatLng to, double speed, int strategy, int count) {
        paths.clear();
        final int[] ids = new int[count];
        String[] labels = {"推荐", "方案二", "方案三"};
        double[] detours = {0, 0.12, -0.2};
        for (int v = 0; v < count; v++) {
            List<NaviLatLng> corners = new ArrayList<>();
            corners.add(from);
            if (wayPoints != null) corners.addAll(wayPoints);
            corners.add(to);
            if (v > 0) corners.add(corners.size() - 1, detour(corners.get(corners.size() - 2), to, detours[v]));
            if (corners.size() == 2) corners.add(1, new NaviLatLng((from.getLatitude() + to.getLatitude()) / 2, (from.getLongitude() + to.getLongitude()) / 2));
            ids[v] = FIRST_ROUTE_ID + v;
            paths.put(ids[v], buildPath(corners, speed, strategy, labels[v]));
        }
        selectedId = ids[0];
        post(l -> l.onCalculateRouteSuccess(ids));
    }

    /** A point off the middle of a-b, to the side by the fraction of a-b's length. */
    private static NaviLatLng detour(NaviLatLng a, NaviLatLng b, double fraction) {
        double cos = Math.cos(Math.toRadians((a.getLatitude() + b.getLatitude()) / 2));
        double dy = b.getLatitude() - a.getLatitude(), dx = (b.getLongitude() - a.getLongitude()) * cos;
        return new NaviLatLng((a.getLatitude() + b.getLatitude()) / 2 + fraction * dx,
                (a.getLongitude() + b.getLongitude()) / 2 - fraction * dy / cos);
    }

    private static AMapNaviPath buildPath(List<NaviLatLng> corners, double speed, int strategy, String label) {
        List<AMapNaviStep> steps = new ArrayList<>();
        for (int i = 0; i + 1 < corners.size(); i++) {
            LatLonPoint a = point(corners.get(i)), b = point(corners.get(i + 1));
            int length = (int) Math.round(PlaceList.distance(a, b));
            int time = (int) Math.round(length / speed);
            int icon = 15;
            if (i + 2 < corners.size()) {
                double turn = (PlaceList.bearing(b, point(corners.get(i + 2))) - PlaceList.bearing(a, b) + 540) % 360 - 180;
                icon = turn > 20 ? 3 : turn < -20 ? 2 : 9;
            }
            List<NaviLatLng> coords = new ArrayList<>();
            coords.add(corners.get(i));
            coords.add(corners.get(i + 1));
            List<AMapNaviLink> links = new ArrayList<>();
            links.add(new AMapNaviLink(PlaceList.roadNear(a), length, time, coords));
            steps.add(new AMapNaviStep(icon, length, time, coords, links));
        }
        return new AMapNaviPath(strategy, label, new ArrayList<>(corners), steps);
    }

    private static int stepAt(AMapNaviPath path, double at) {
        double sum = 0;
        List<AMapNaviStep> steps = path.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            sum += steps.get(i).getLength();
            if (at < sum) return i;
        }
        return steps.size() - 1;
    }

    private static NaviLatLng positionAt(AMapNaviPath path, double at) {
        double before = 0;
        List<AMapNaviStep> steps = path.getSteps();
        for (AMapNaviStep s : steps) {
            if (at <= before + s.getLength() || s == steps.get(steps.size() - 1)) {
                double f = s.getLength() == 0 ? 1 : Math.min(1, (at - before) / s.getLength());
                NaviLatLng a = s.getCoords().get(0), b = s.getCoords().get(1);
                return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
            }
            before += s.getLength();
        }
        return path.getEndPoint();
    }

    private static String stepText(AMapNaviStep s) {
        String then = s.getIconType() == 15 ? "到达目的地" : s.getIconType() == 2 ? "左转" : s.getIconType() == 3 ? "右转" : "继续直行";
        return "沿" + s.getLinks().get(0).getRoadName() + "行驶" + s.getLength() + "米，然后" + then;
    }

    private static String formatKm(int metres) {
        return metres >= 1000 ? String.format("%.1f公里", metres / 1000.0) : metres + "米";
    }

    private static LatLonPoint point(NaviLatLng p) {
        return new LatLonPoint(p.getLatitude(), p.getLongitude());
    }

    private static void say(AMapNaviListener l, String text) {
        l.onGetNavigationText(1, text);
        l.onGetNavigationText(text);
    }

    private boolean fail(final int code) {
        post(l -> l.onCalculateRouteFailure(code));
        return false;
    }

    private interface Call {
        void to(AMapNaviListener l);
    }

    private void post(final Call call) {
        handler.post(() -> {
            for (AMapNaviListener l : listeners) call.to(l);
        });
    }
}
