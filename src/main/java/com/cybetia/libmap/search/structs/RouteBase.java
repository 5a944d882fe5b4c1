/*
 * Common base for walk, bus and drive routes. It holds the start and end points, the route type,
 * and the total distance and time that each subclass fills in from a JSON response in decode. It
 * also turns the coordinate strings of such responses into MapPoint lists. Each point is converted
 * from gcj02 to WGS-84 and tagged with the map level current at decode time.
 */
package com.cybetia.libmap.search.structs;

import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.utils.CoordSysTransform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class RouteBase {
    protected Type type;
    protected RoutePoint begin, end;

    /**
     * Set by subclass decode; stays 0 until decode succeeds that far.
     */
    protected long distance;

    /**
     * Set by subclass decode as the response's seconds divided by 60 with integer division, so
     * whole minutes rounded down.
     */
    protected long needTime;

    public RouteBase(RoutePoint begin, RoutePoint end, Type type) {
        this.begin                                                                            =               begin;
        this.end                                                                              =               end;
        this.type                                                                             =               type;
    }

    public RoutePoint getBegin() {
        return begin;
    }

    public RoutePoint getEnd() {
        return end;
    }

    public Type getType() {
        return type;
    }

    public long getDistance(){
        return distance;
    }

    public long getNeedTime(){
        return needTime;
    }

    public abstract void decode(JSONObject response);
    public String toString(){
        return String.format("begin[lat:%.7f lng:%.7f],end[lat:%.7f lng:%.7f],type:%s", begin.getLat(), begin.getLng(), end.getLat(), end.getLng(), type.name());
    }

    /**
     * Splits a ';'-separated list of points and converts each one in order. A trailing ';' adds no
     * point, since split drops trailing empty strings. An empty line or an empty inner segment
     * makes getWgs84Point throw, and decode's catch handles that.
     */
    List<MapPoint> getWgs84PointLine(String line){
        List<MapPoint>                          list                                =           new ArrayList<>();

        String                                  sPoint[]                            =           line.split(";");
        int                                     iLen                                =           sPoint.length;
        for(int i=0;i<iLen;i++){
            list.add(getWgs84Point(sPoint[i]));
        }

        return list;
    }

    /**
     * Expects "lng,lat"; a missing part or a non-number throws. The converted array is read as
     * [lng, lat] and passed to MapPoint with its second element first.
     */
    MapPoint getWgs84Point(String point){
        int                                         level                           =           MapControl.instance().getMapLevel();

        String                                      zb[]                            =           point.split(",");
        double                                      lon                             =           Double.parseDouble(zb[0]);
        double                                      lat                             =           Double.parseDouble(zb[1]);

        double[]                                    wgs84                           =           CoordSysTransform.gcj02ToWgs84(lon, lat);// input points are gcj02 "lng,lat"

        return                                      new MapPoint(MapPoint.MODE.GPS, level, wgs84[1], wgs84[0]);
    }

    /**
     * Plain latitude/longitude pair for the route ends; unlike decoded points, it carries no
     * coordinate system or level.
     */
    public static class RoutePoint{
        private double lat, lng;

        public RoutePoint(double lat, double lng) {
            this.lat                                                                          =               lat;
            this.lng                                                                          =               lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        @Override
        public String toString() {
            return String.format("%f,%f", lat, lng);
        }
    }

    public enum Type {
        walk, bus, drive; }
}
