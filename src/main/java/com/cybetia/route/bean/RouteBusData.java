/*
 * Holds one bus route option as display-ready values: formatted time and distance, a stop count,
 * and the distinct line names the route rides. decode fills these from a RouteBus search result,
 * using RouteUtil's parsers and a case-insensitive de-duplication of the nodes' line names.
 * RouteBusDetailFragment later reads them back for its header row. The no-argument constructor
 * sets empty strings and a fresh list, so decode can append names straight away.
 */
package com.cybetia.route.bean;

import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.search.structs.RouteBus;
import com.cybetia.route.RouteUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteBusData {
    private static Logger logger = Logger.getLogger(RouteBusData.class);
    private RouteBus.Mode mode = RouteBus.Mode.less_transfers;
    private String time = null;
    private String distance = null;
    private ArrayList<String> nameList = null;
    /**
     * Stays at -1 until a constructor argument, setTotalStop or decode supplies a count.
     */
    private int totalStop = -1;

    public RouteBusData(){
        mode = RouteBus.Mode.less_transfers;
        time = "";
        distance = "";
        nameList = new ArrayList<String>();
        totalStop = -1;
    }

    /**
     * Keeps the caller's list object itself, so a later decode appends names into that same list.
     */
    public RouteBusData(ArrayList<String> nameList, String time, String distance,int total, RouteBus.Mode mode){
        this.mode = mode;
        this.time = time;
        this.distance = distance;
        this.nameList = nameList;
        this.totalStop = total;
    }
    /**
     * Concatenates a fixed suffix onto the number, so the untouched default gives "-1" followed by
     * that suffix.
     */
    public String getTotalStop() {
        return totalStop + "站";
    }

    public void setTotalStop(int totalStop) {
        this.totalStop = totalStop;
    }

    public RouteBus.Mode getMode() {
        return mode;
    }

    public void setMode(RouteBus.Mode mode) {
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
     * Appends to the current name list without clearing it, so repeated calls accumulate names.
     * For node line names B1, null, b1 and M2, the list becomes B1, M2. If the node list is
     * non-empty but gives no usable name, one placeholder label is added; an empty node list
     * leaves the name list empty. Exceptions are logged and swallowed, and any field assigned
     * before the failure keeps its new value.
     */
    public void decode(RouteBus obj){
        logger.d("RouteBus#decode --> %s", obj.toString());
        try {
            distance = RouteUtil.parserDistance(obj.getDistance());
            time = RouteUtil.parserTime(obj.getNeedTime());
            totalStop = obj.getViaStationTotalNum();

            List<RouteBus.Node> list = obj.getNodeList();

            int size = list.size();

            for (int i = 0; i < size; i++) {
                String name = list.get(i).lineName;

                // Both a real null and the literal text "null", in any letter case, are treated as
                // having no name.
                if (name != null &&
                        !name.equalsIgnoreCase("null")) {

                    int jsize = nameList.size();

                    boolean isAdd = false;

                    // Linear scan with equalsIgnoreCase, so names differing only in case count as
                    // duplicates.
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
            logger.e("RouteBusData#decode --> %s", e.toString());
        }
    }
}
