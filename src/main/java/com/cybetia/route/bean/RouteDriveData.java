/*
 * Holds one driving route option as display strings: formatted time and distance, the route mode,
 * and the distinct road names along it. decode fills every field from a RouteDrive result, using
 * RouteUtil for formatting and a case-insensitive de-duplication of node names. The no-argument
 * constructor gives empty strings and a fresh list, so decode can append without a null check.
 */
package com.cybetia.route.bean;

import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.search.structs.RouteDrive;
import com.cybetia.route.RouteUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteDriveData {
    private static Logger logger = Logger.getLogger(RouteDriveData.class);
    private RouteDrive.Mode mode = RouteDrive.Mode.recommend;
    private String time = null;
    private String distance = null;
    private ArrayList<String> nameList = null;

    public RouteDriveData(){
        mode = RouteDrive.Mode.recommend;
        time = "";
        distance = "";
        nameList = new ArrayList<String>();
    }
    /**
     * Keeps the given list object rather than a copy, so decode adds names into the caller's list.
     */
    public RouteDriveData(ArrayList<String> nameList, String time, String distance, RouteDrive.Mode mode){
        this.mode = mode;
        this.time = time;
        this.distance = distance;
        this.nameList = nameList;
    }

    public RouteDrive.Mode getMode() {
        return mode;
    }

    public void setMode(RouteDrive.Mode mode) {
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
     * Appends unique names, compared ignoring case, to the existing list without clearing it
     * first. Nodes named A, a and B yield A, B. A non-empty node list with no usable names yields
     * one placeholder entry. Exceptions are logged and swallowed, leaving any fields already
     * assigned changed.
     */
    public void decode(RouteDrive obj){
        try {
            distance = RouteUtil.parserDistance(obj.getDistance());
            time = RouteUtil.parserTime(obj.getNeedTime());
            // The mode is taken from the result, replacing the recommend default or any value set
            // earlier.
            mode = obj.getMode();

            List<RouteDrive.Node> list = obj.getNodeList();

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
            // Logs only the final count of names, taken after the placeholder step.
            logger.d("RouteDrive#decode --> %d", nameList.size());
        }
        catch (Exception e){
            logger.e("RouteDriveData#decode --> %s", e.toString());
        }
    }
}
