/*
 * Adds a distance to the position fields of PositionBase and formats it for display, switching
 * units by size.
 */
package com.cybetia.libmap.search.structs;

public class PositionDetail extends PositionBase {
    protected float                         distance;

    public PositionDetail(){

    }

    public float getDistance() {
        return distance;
    }

    /**
     * Over 2000 it gives kilometres (千米) with two decimals, e.g. 2500 → "2.50千米". Under 1000 it
     * gives metres (米) with one decimal, e.g. 850 → "850.0米". From 1000 to 2000 inclusive it gives
     * kilometres with three decimals, e.g. 1500 → "1.500千米". Formatting uses the default locale.
     */
    public String getDistanceStr(){

        String disStr;

        if(distance>2000){
            disStr                      =                   String.format("%.2f千米",distance/(float)1000);
        }
        else if((distance<1000)){
            disStr                      =                   String.format("%.1f米",distance);
        }
        else{
            disStr                      =                   String.format("%.3f千米",distance/(float)1000);
        }

        return disStr;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String toString(){
        return                          String.format("lng=%f lat=%f, name=%s address=%s distance=%f" ,
                                                            lng, lat, name, address, distance);
    }
}
