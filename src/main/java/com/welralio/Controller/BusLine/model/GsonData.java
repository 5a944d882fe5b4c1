/*
 * Gson binds a bus line payload: the "station" object goes into an integer-keyed TreeMap and
 * "lineBasic" into a GsonLineBasic. Both fields start non-null, so a payload missing either key
 * leaves an empty default.
 */
package com.welralio.Controller.BusLine.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.TreeMap;

public class GsonData {
  @SerializedName(
      value = "station"
  )
  public TreeMap<Integer, String> station = new TreeMap<>();
  @SerializedName(
      value = "lineBasic"
  )
  public GsonLineBasic lineBasic = new GsonLineBasic();

  public GsonLineBasic getLineBasic() {
    return lineBasic;
  }

  public Map<Integer, String> getStation() {
    return station;
  }

  public void setLineBasic(GsonLineBasic lineBasic) {
    this.lineBasic = lineBasic;
  }

  public void setStation(TreeMap<Integer, String> station) {
    this.station = station;
  }
}
