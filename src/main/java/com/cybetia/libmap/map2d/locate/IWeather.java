/*
 * Callback receiving live weather; check its result for success.
 */
package com.cybetia.libmap.map2d.locate;

import com.cybetia.libmap.map2d.locate.structs.WeatherLive;

public interface IWeather {
    public void onWeather(WeatherLive weather );
}
