package com.cybetia.libmap.map2d.locate;

import com.cybetia.libmap.map2d.control.IMapControl;

/**
 * 实现定位模块功能
 * */
public interface ILocateMgnt {

    /** 定位到2D地图上 */
    public void locateMap2d(ILocate iLocate);

    /** 通过城市名定位到地图上 */
    public void cityToLocate(String city, ILocation location);

    /** 定位到城市 */
    public void locateToCity(double lat, double lng , IMapControl.OnMapLocaleCity callback );

    /** 定位到天气 */
    public void requestWeather(IWeather callback);
}
