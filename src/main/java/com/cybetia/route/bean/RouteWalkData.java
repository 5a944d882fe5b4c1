/*
 * Holds one walking route option as display strings: formatted time and distance and the distinct
 * road names passed. decode converts a RouteWalk result through RouteUtil's formatters and keeps
 * each node name once, comparing names ignoring case. The no-argument constructor sets empty
 * strings and an empty list, so decode can append directly.
 */
package com.cybetia.route.bean;

import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.search.structs.RouteWalk;
import com.cybetia.route.RouteUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteWalkData {
    private static Logger logger = Logger.getLogger(RouteWalkData.class);
    private RouteWalk.Mode mode = RouteWalk.Mode.recommend;
    private String time = null;
    private String distance = null;
    private ArrayList<String> nameList = null;

    public RouteWalkData(){
        mode = RouteWalk.Mode.recommend;
        time = "";
        distance = "";
        nameList = new ArrayList<String>();
    }
    /**
     * Stores the passed list reference itself; decode later appends into that same object.
     */
    public RouteWalkData(ArrayList<String> nameList, String time, String distance, RouteWalk.Mode mode){
        this.mode = mode;
        this.time = time;
        this.distance = distance;
        this.nameList = nameList;
    }
    public RouteWalk.Mode getMode() {
        return mode;
    }

    public void setMode(RouteWalk.Mode mode) {
        this.mode = mode;
    }

    public String getTime(){
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public ArrayList<String> getNameList() {
        return nameList;
    }

    public void setNameList(ArrayList<String> nameList) {
        this.nameList = nameList;
    }

    /**
     * Leaves mode untouched, so it keeps the constructor or setter value. Names are appended
     * without clearing, so a second call adds only names not yet present. Nodes named X, "null"
     * and x give just X. If nodes exist but none has a usable name, one placeholder label is
     * added. Exceptions are logged and swallowed after any fields already set.
     */
    public void decode(RouteWalk obj){
        logger.d("RouteWalk#decode --> %s", obj.toString());
        try {
            distance = RouteUtil.parserDistance(obj.getDistance());
            time = RouteUtil.parserTime(obj.getNeedTime());

            List<RouteWalk.Node> list = obj.getNodeList();

            int size = list.size();

            for (int i = 0; i < size; i++) {
                String name = list.get(i).name;

                if (name != null &&
                        !name.equalsIgnoreCase("null")) {

                    int jsize = nameList.size();

                    boolean isAdd = false;

                    for (int j = 0; j < jsize; j++) {
                        String listStr = nameList.get(j);
                        if (name.equalsIgnoreCase(listStr)) {
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd) {
                        nameList.add(name);
                    }
                }
            }

            if(size > 0 && nameList.size() == 0){
                nameList.add("无名道路");
            }
        }
        catch (Exception e){
            logger.e("RouteWalkData#decode --> %s", e.toString());
        }
    }
}
