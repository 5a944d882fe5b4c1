/*
 * Holds the basic line fields that Gson reads from the "lineBasic" object, each matched to its
 * exact JSON key by @SerializedName. Times and price stay raw strings, with no parsing or format
 * check here. A key absent from the payload leaves its String field null.
 */
package com.welralio.Controller.BusLine.model;

import com.google.gson.annotations.SerializedName;

public class GsonLineBasic {
  @SerializedName(
      value = "endSn"
  )
  public String endSn;
  @SerializedName(
      value = "firstTime"
  )
  public String firstTime;
  @SerializedName(
      value = "lastTime"
  )
  public String lastTime;
  @SerializedName(
      value = "name"
  )
  public String name;
  @SerializedName(
      value = "price"
  )
  public String price;
  @SerializedName(
      value = "startSn"
  )
  public String startSn;
  /**
   * This is a primitive int, so an absent key reads as 0 rather than null, and a missing count
   * looks the same as zero stations.
   */
  @SerializedName(
      value = "stationNum"
  )
  public int stationNum;

  public String getEndSn() {
    return endSn;
  }

  public String getFirstTime() {
    return firstTime;
  }

  public String getLastTime() {
    return lastTime;
  }

  public String getName() {
    return name;
  }

  public String getPrice() {
    return price;
  }

  public String getStartSn() {
    return startSn;
  }

  public int getStationNum() {
    return stationNum;
  }

  public void setEndSn(String endSn) {
    this.endSn = endSn;
  }

  public void setFirstTime(String firstTime) {
    this.firstTime = firstTime;
  }

  public void setLastTime(String lastTime) {
    this.lastTime = lastTime;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setStartSn(String startSn) {
    this.startSn = startSn;
  }

  public void setStationNum(int stationNum) {
    this.stationNum = stationNum;
  }
}
