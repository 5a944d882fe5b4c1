package com.welralio.Controller.BusLine.model;

import com.c.a.a.a_2;

public class GsonLineBasic {
  @a_2(
      b = "endSn"
  )
  public String endSn;
  @a_2(
      b = "firstTime"
  )
  public String firstTime;
  @a_2(
      b = "lastTime"
  )
  public String lastTime;
  @a_2(
      b = "name"
  )
  public String name;
  @a_2(
      b = "price"
  )
  public String price;
  @a_2(
      b = "startSn"
  )
  public String startSn;
  @a_2(
      b = "stationNum"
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
