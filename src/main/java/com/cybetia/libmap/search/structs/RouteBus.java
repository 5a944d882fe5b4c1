/*
 * Bus route result. decode reads the total distance and time and a "nodes" array from a JSON
 * response, building one Node per segment with stop names, line name, counts and a WGS-84 point
 * line made by RouteBase's converters. The sum of the segments' via-station counts is kept
 * alongside. decode resets these fields first, so one instance can be decoded again. A malformed
 * response leaves whatever was parsed before the failure.
 */
package com.cybetia.libmap.search.structs;

import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.MapPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteBus extends RouteBase {
    private static Logger logger                                        =               Logger.getLogger(RouteBus.class);

    /**
     * Filled by decode in response order; getNodeList returns this same list, so a later decode
     * clears what callers hold.
     */
    protected List<Node> list                                           =               new ArrayList();

    /**
     * Sum of viaStationNum over the nodes decoded so far; reset to 0 at the start of each decode.
     */
    private int viaStationTotalNum;

    protected Mode mode;
    protected int                                   ac;

    public RouteBus(RoutePoint begin, RoutePoint end, int ac, Mode mode) {
        super(begin, end, Type.bus);

        this.mode                                                       =               mode;
        this.ac                                                         =               ac;
    }

    public int getAc() {
        return ac;
    }

    public Mode getMode() {
        return mode;
    }

    public List<Node> getNodeList() {
        return list;
    }

    public int getViaStationTotalNum() {
        return viaStationTotalNum;
    }

    /**
     * Clears the node list and the station total before parsing, so no node from an earlier
     * response survives. Any missing key or bad value throws inside the try, is logged, and stops
     * parsing. The nodes added up to that point remain, e.g. a failure in the third node leaves
     * two nodes and their station sum. distance and needTime keep their previous values if the
     * failure comes before they are read.
     */
    public void decode(JSONObject response){
        logger.d("RouteBus#decode --> %s", response.toString());

        list.clear();
        viaStationTotalNum                                              =           0;

        try{
            // allDistance is read as an int; allTime below is cut to whole minutes by integer
            // division, e.g. 1799 gives 29.
            distance            =           response.getInt("allDistance");
            // Seconds, like drive and walk duration: kept in minutes.
            needTime            =           response.getInt("allTime")/60;

            Node                node;
            JSONArray           nodes                                   =           response.getJSONArray("nodes");
            JSONObject          step;
            int                 nLen                                    =           nodes.length();

            for(int j=0;j<nLen;j++){
                node                                                    =           new Node();

                step                                                    =           nodes.getJSONObject(j);
                // startPt, endPt and pts all use the "lng,lat" form; pts holds several points
                // joined by ';'.
                node.start                                              =           getWgs84Point(step.getString("startPt"));
                node.end                                                =           getWgs84Point(step.getString("endPt"));
                node.points                                             =           this.getWgs84PointLine(step.getString("pts"));
                node.viaStationNum                                      =           step.getInt("viaStationNum");
                node.time                                               =           step.getInt("time");
                node.ptNum                                              =           step.getInt("ptNum");
                node.type                                               =           step.getInt("type");
                node.isWalk                                             =           step.getInt("isWalk");
                node.distance                                           =           step.getInt("distance");
                node.sStopName                                          =           step.getString("sStopName");
                node.eStopName                                          =           step.getString("eStopName");
                node.lineName                                           =           step.getString("lineName");
                // Added just before the node is stored, with nothing between that can throw, so
                // the total always matches the nodes in the list.
                viaStationTotalNum                                      +=          node.viaStationNum;

                this.list.add(node);
            }
        }catch (Exception e){
            logger.e("RouteBus#decode --> %s", e.toString());
        }
    }

    /**
     * Each node string is preceded by a newline, so the node part starts with a line break; an
     * empty list gives an empty node part.
     */
    public String toString(){
        String info                                                             =               "";
        for(Node node : list){
            info                                                                =               String.format("%s\n%s", info, node.toString());
        }

        return                                                                  String.format("distance=%d, needTime=%d, node=%s", distance, needTime, info);
    }

    /**
     * Index values run from 1 to 3, unlike the 0-based indices of the drive and walk modes.
     */
    public static enum Mode{
        less_transfers(1),shortcuts(2), less_walk(3);

        private int index;
        Mode(int index){
            this.index                                                          =               index;
        }

        public int getIndex(){
            return                                                              index;
        }
    }

    /**
     * One segment of the bus route; isWalk and type are kept as the raw integers from the
     * response.
     */
    public static class Node{
        public String               lineName;
        public String               sStopName;
        public String               eStopName;
        public MapPoint             start;
        public MapPoint             end;
        public List<MapPoint>       points;
        public int                  viaStationNum;
        public int                  time;
        public int                  ptNum;
        public int                  distance;
        public int                  type;
        public int                  isWalk;

        public Node(){

        }

        /**
         * Calls start.toString(), so start must be set as decode sets it; end is passed to %s
         * directly. Points are joined with a leading ';', e.g. two points give ";p1;p2".
         */
        public String toString(){
            String                              info                            =           String.format("lineName=%s, sStopName=%s, eStopName=%s, isWalk=%d, time=%d, "+
                                                                                                            "viaStationNum=%d, type=%d, ptNum=%d, "+
                                                                                                            "distance=%d, start=%s, end=%s",
                                                                                                        lineName, sStopName, eStopName, isWalk, time,
                                                                                                        viaStationNum, type, ptNum,
                                                                                                        distance, start.toString(), end);
            String                              line                            =           "";
            if(points != null){
                for(MapPoint p : points){
                    line                                                        =           String.format("%s;%s", line, p.toString());
                }
            }

            return String.format("%s points[%s]", info, line);
        }
    }
}
