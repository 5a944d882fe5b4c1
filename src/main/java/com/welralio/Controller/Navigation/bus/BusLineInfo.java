/*
 * Request item naming one bus line, its boarding and alighting stops and the city, which toString
 * turns into a small JSON object.
 */
package com.welralio.Controller.Navigation.bus;

public class BusLineInfo {

    private String lineName;

    private String startStation;
    private String targetStation;
    private String cityName;

    private int index;

    public BusLineInfo(){

    }
    public BusLineInfo(String lineName, String startStation, String targetStation, String cityName, int index) {
        this.lineName = lineName;
        this.startStation = startStation;
        this.targetStation = targetStation;
        this.cityName = cityName;
        this.index = index;
    }


   /**
    * Values go between quotes exactly as stored, and index is not written, so only the four
    * strings reach the output.
    */
   @Override
   public String toString() {
       return  "{\"lineName\":" + "\"" + lineName + "\""
               + ","   +  "\"startSn\":" + "\"" + startStation + "\""
               + ","  + "\"targetSn\":" + "\"" + targetStation + "\""
               + ","  + "\"cityName\":" + "\"" + cityName + "\""
               + "}";
   }
}
