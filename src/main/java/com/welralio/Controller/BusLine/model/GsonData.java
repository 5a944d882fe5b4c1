package com.welralio.Controller.BusLine.model;

import com.c.a.a.a_2;

import java.util.Map;
import java.util.TreeMap;

public class GsonData {
  @a_2(
      b = "station"
  )
  public TreeMap<Integer, String> station = new TreeMap<>();
  @a_2(
      b = "lineBasic"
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
