/*
 * Holds a real-time bus reply: a status code, an error message, an active flag, nested line data
 * and a list of arrival times. The SerializedName annotations map each public field to its JSON
 * key for Gson, and the getters and setters expose the same fields.
 */
package com.welralio.Model;

import com.welralio.Controller.BusLine.model.GsonData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import json.node.JsonObject;

public class BusRealTimeModel extends ModelBase {
    @SerializedName("code")
    public int code;

    @SerializedName("errMsg")
    public String errMsg;

    @SerializedName("isActive")
    public int isActive;

    @SerializedName("data")
    public GsonData data;

    /**
     * Gson leaves this null when the JSON has no arrivalTime key, so callers must allow for a null
     * list.
     */
    @SerializedName("arrivalTime")
    public List<Integer> arrivalTime;

    /**
     * Left empty, so binding through ModelBase fills nothing; these fields are set only by Gson or
     * by the setters.
     */
    @Override
    public void bind(JsonObject jsonObject) {

    }

    public List<Integer> getArrivalTime() {
        return arrivalTime;
    }

    public int getCode() {
        return code;
    }

    public GsonData getData() {
        return data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setArrivalTime(List<Integer> arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(GsonData data) {
        this.data = data;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }
}
