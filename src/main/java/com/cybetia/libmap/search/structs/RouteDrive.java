/*
 * Driving route result. decode reads the total distance and duration and a "steps" array from a
 * JSON response. It builds one Node per step with road name, turn type, length, time and a WGS-84
 * point line made by RouteBase's converters. Each step's start and end arrive as separate lng and
 * lat fields and are rejoined into the "lng,lat" form the converter expects. A failed parse is
 * logged and keeps the nodes added before the failure.
 */
package com.cybetia.libmap.search.structs;

import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.MapPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteDrive extends RouteBase {
    private static Logger logger                                                =               Logger.getLogger(RouteDrive.class);

    /**
     * Filled by decode in step order; getNodeList hands out this list itself.
     */
    protected List<Node> list                                                   =               new ArrayList();

    protected Mode                                  mode;
    /**
     * Stored from the constructor and returned by getAngle; decode does not use it.
     */
    protected int                                   angle;

    public RouteDrive(RoutePoint begin, RoutePoint end, int angle, Mode mode) {
        super(begin, end, Type.drive);

        this.mode                                                               =               mode;
        this.angle                                                              =               angle;
    }

    public int getAngle() {
        return angle;
    }

    public Mode getMode() {
        return mode;
    }

    public List<Node> getNodeList() {
        return list;
    }

    /**
     * The list is cleared inside the try but before anything can throw, so it is always emptied
     * first. distance and needTime are the first fields read. If "distance" is missing, both keep
     * their earlier values and no nodes are built.
     */
    public void decode(JSONObject response){
        logger.d("RouteDrive#decode --> %s", response.toString());

        try{
            list.clear();
            distance                                                            =           response.getInt("distance");
            // duration is in seconds; integer division gives whole minutes, e.g. 125 gives 2.
            needTime                                                            =           response.getInt("duration")/60;

            Node                node;
            JSONArray           steps                                           =           response.getJSONArray("steps");
            // These locals named begin and end hide the RoutePoint fields of RouteBase for the
            // rest of decode.
            JSONObject          step, begin, end;
            int                 iLen                                            =           steps.length();

            for(int i=0;i<iLen;i++){
                node                                                            =           new Node();

                step                                                            =           steps.getJSONObject(i);

                begin                                                           =           step.getJSONObject("begin");
                end                                                             =           step.getJSONObject("end");

                // Rebuilds "lng,lat" from the step's string fields so getWgs84Point can split it,
                // e.g. lng "116.4" and lat "39.9" become "116.4,39.9".
                node.start                                                      =           this.getWgs84Point(
                                                                                                    String.format("%s,%s", begin.getString("lng"), begin.getString("lat"))
                                                                                                );
                node.end                                                        =           this.getWgs84Point(
                                                                                                    String.format("%s,%s", end.getString("lng"), end.getString("lat"))
                                                                                                );
                // polyline holds the step's points as "lng,lat" pairs joined by ';'.
                node.points                                                     =           this.getWgs84PointLine(step.getString("polyline"));
                node.turnType                                                   =           step.getInt("turnType");
                node.name                                                       =           step.getString("name");
                node.ptNum                                                      =           step.getInt("ptNum");
                node.length                                                     =           step.getInt("length");
                node.time                                                       =           step.getInt("time");

                // Reached only after every field of the step parses, so a node in the list is
                // never half filled.
                list.add(node);
            }
        }catch (Exception e){
            logger.e("RouteDrive#decode --> %s", e.toString());
        }
    }

    /**
     * Each node string is prefixed with a newline; an undecoded route prints distance=0,
     * needTime=0 and an empty node part.
     */
    public String toString(){
        String info                                                             =               "";
        for(Node node : list){
            info                                                                =               String.format("%s\n%s", info, node.toString());
        }

        return                                                                  String.format("distance=%d, needTime=%d, node=%s", distance, needTime, info);
    }

    /**
     * Indices run from 0 to 2 and are kept for the caller; decode does not read the mode.
     */
    public static enum Mode{
        recommend(0),shortest(1), less_freeway(2);

        private int index;
        Mode(int index){
            this.index                                                          =               index;
        }

        public int getIndex(){
            return                                                              index;
        }
    }

    /**
     * One driving step as decoded; start and end stay null on a Node made outside decode.
     */
    public static class Node{
        public int                  turnType;
        public String               name;
        public MapPoint start, end;
        public List<MapPoint>       points;
        public int                  length;
        public int                  time;
        public int                  ptNum;

        public Node(){

        }

        /**
         * Unlike the walk and bus nodes, this leaves out start and end; points are joined with a
         * leading ';'.
         */
        public String toString(){
            String                              info                                =           String.format("name=%s, time=%d, length=%d, turnType=%d, ptNum=%d",
                                                                                                                name, time, length, turnType, ptNum);
            String                              line                                =           "";
            if(points != null){
                for(MapPoint p : points){
                    line                                                            =           String.format("%s;%s", line, p.toString());
                }
            }

            return String.format("%s points[%s]", info, line);
        }
    }
}
