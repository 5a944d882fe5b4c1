/*
 * Static helpers that convert a point between GCJ-02, WGS-84 and Mercator coordinates by
 * delegating to WGSGCJ02Transform and WGS84MecatorTransform, returning a two-element array; no
 * state is kept.
 */
package com.cybetia.libmap.map2d.utils;

public class CoordSysTransform {	
	/**
	 * GCJ-02经纬度先转换为WGS-84，再转换为墨卡托坐标
	 * @param lon 经度
	 * @param lat 纬度
	 * @return 墨卡托坐标 {x, y}
	 */
	public static double[] gcj02ToMercator(double lon , double lat){
		double[] wgs84xy = WGSGCJ02Transform.transformMGS2GS(lon, lat);		
		// The WGS-84 result from the first step is what gets projected, index 0 as longitude and
		// index 1 as latitude.
		double[] mercatorxy = WGS84MecatorTransform.MercatorLLToProj(wgs84xy[0], wgs84xy[1]);
		return mercatorxy;	
	}
	
	/**
	 * 墨卡托坐标转换为wgs84经纬度
	 * 
	 * @return wgs84经纬度 {lon, lat}
	 */
	public static double[] mercatorToWgs84(double mx , double my){
		double[] wgs84xy = WGS84MecatorTransform.MercatorProjToLL(mx, my);
		return wgs84xy;
	}
	
	
	/**
	 * gcj02坐标转换为wgs84坐标
	 */
	public static double[] gcj02ToWgs84(double lon , double lat){
		double[] wgs84xy = WGSGCJ02Transform.transformMGS2GS(lon, lat);
		return wgs84xy;		
	}
	
	
	/**
	 * wgs84坐标转换为gcj02坐标
	 */
	public static double[] wgs84ToGcj02(double x , double y){
		double[] gcj02xy = WGSGCJ02Transform.transformGS2MGS(x, y);
		return gcj02xy;
	}
}
