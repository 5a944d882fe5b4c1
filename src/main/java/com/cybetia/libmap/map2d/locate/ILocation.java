/*
 * Callback receiving coordinates found for a city name, -1 on failure.
 */
package com.cybetia.libmap.map2d.locate;

public interface ILocation {

    public void onLocationByCityName(double lat, double lng);
}
