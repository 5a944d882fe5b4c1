package com.welralio.Util;

import com.welralio.R;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Display forms of distances, durations, bus plans and turn texts. Distance and duration are the
 * forms MapUtils and TimeFormatUtils give.
 */
public class UnitFormatUtil {

    public static String formatDistance(int distance) {
        return MapUtils.formatDistance(distance);
    }

    public static String formatDuration(int duration) {
        return TimeFormatUtils.formatDuration(duration);
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return MapUtils.toLatLng(point);
    }

    public static List<LatLng> toLatLngList(List<LatLonPoint> points) {
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : points) {
            latLngs.add(toLatLng(point));
        }
        return latLngs;
    }

    /**
     * The lines of a plan in riding order, each cut before its "(": "12路 > 45路". Walk-only steps
     * add nothing.
     */
    public static String getBusPathTitle(BusPath busPath) {
        StringBuilder title = new StringBuilder();
        for (BusStep step : busPath.getSteps()) {
            String name = null;
            if (step.getBusLine() != null) {
                name = step.getBusLine().getBusLineName();
            } else if (step.getRailway() != null) {
                name = step.getRailway().getName();
            }
            if (name == null) {
                continue;
            }
            if (name.contains("(")) {
                name = name.substring(0, name.indexOf("("));
            }
            if (title.length() > 0) {
                title.append(" > ");
            }
            title.append(name);
        }
        return title.toString();
    }

    /**
     * Icon for a turn text such as "左转" or "右前方"; anything else counts as going straight.
     */
    public static int getIconResource(String type) {
        if (type == null) {
            return R.drawable.icon_turn_straight;
        }
        if (type.contains("掉头")) {
            return R.drawable.icon_turn_back;
        }
        if (type.contains("左")) {
            return R.drawable.icon_turn_left;
        }
        if (type.contains("右")) {
            return R.drawable.icon_turn_right;
        }
        if (type.contains("到达")) {
            return R.drawable.icon_zhongdian;
        }
        return R.drawable.icon_turn_straight;
    }
}
