/*
 * Stores a route: start and end names and coordinates, distance and time text, a route id and
 * type, the route as a JSON string, and a bus station label. It is Serializable and annotated for
 * Gson. Its display getters join several of these strings into one line, and the isEditable and
 * isSelected flags start false.
 */
package com.welralio.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RouteModel implements Serializable {
    @SerializedName("serialVersionUID")
    static final long serialVersionUID = 42L;
    @SerializedName("id")
    private Long id;
    @SerializedName("isEditable")
    protected boolean isEditable = false;
    @SerializedName("startLat")
    protected double startLat;
    @SerializedName("startLng")
    protected double startLng;
    @SerializedName("endLat")
    protected double endLat;
    @SerializedName("endLng")
    protected double endLng;
    @SerializedName("start")
    protected String start;
    @SerializedName("end")
    protected String end;
    @SerializedName("distance")
    protected String distance;
    @SerializedName("cost_time")
    protected String cost_time;
    @SerializedName("isSelected")
    protected boolean isSelected = false;
    //路线id
    @SerializedName("routeid")
    protected int routeid;
    //路线类型
    @SerializedName("type")
    protected int type;
    //路线json
    @SerializedName("pathJson")
    protected String pathJson;
    /**
     * Has no SerializedName; Gson still writes it under its field name by default.
     */
    private String busStation;

    /**
     * No-argument constructor for Gson and for callers that fill the fields through setters.
     */
    public RouteModel() {}

    /**
     * Sets every field except isEditable and isSelected, which keep their false defaults.
     */
    public RouteModel(Long id, double startLat, double startLng, double endLat, double endLng, String start, String end,
            String distance, String cost_time, int routeid, int type, String pathJson, String busStation) {
        this.id = id;
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
        this.start = start;
        this.end = end;
        this.distance = distance;
        this.cost_time = cost_time;
        this.routeid = routeid;
        this.type = type;
        this.pathJson = pathJson;
        this.busStation = busStation;
    }

    /**
     * Removes every literal "null" from busStation, then appends the distance text up to and
     * including the space before " · ". For example, in "5 km · 20 min" the separator starts at
     * index 4, so substring(0, 5) gives "5 km ". Without a separator, indexOf returns -1 and the
     * end index becomes 0, so nothing follows the joining space. Both busStation and distance must
     * be non-null.
     */
    public String getBusInfo() {
        return busStation.replace("null", "") + " " + distance.substring(0,
                distance.indexOf(" · ") + 1);
    }

    /**
     * Returns busStation followed by a space and cost_time, not the raw field. A null part appears
     * as the word null through string concatenation.
     */
    public String getBusStation() {
        return busStation + " " + cost_time;
    }

    public String getCost_time() {
        return cost_time;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Joins distance and cost_time with " > ", so "5 km" and "20 min" give "5 km > 20 min".
     */
    public String getDistanceTime() {
        return distance + " > " + cost_time;
    }

    public String getEnd() {
        return end;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public Long getId() {
        return id;
    }

    public String getPathJson() {
        return pathJson;
    }

    public int getRouteid() {
        return routeid;
    }

    public String getStart() {
        return start;
    }

    /**
     * Joins the start and end names with " —— ", giving for example "A —— B".
     */
    public String getStartEnd() {
        return start + " —— " + end;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public int getType() {
        return type;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBusStation(String busStation) {
        this.busStation = busStation;
    }

    public void setCost_time(String cost_time) {
        this.cost_time = cost_time;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPathJson(String pathJson) {
        this.pathJson = pathJson;
    }

    public void setRouteid(int routeid) {
        this.routeid = routeid;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public void setType(int type) {
        this.type = type;
    }
}
