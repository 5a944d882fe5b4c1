/*
 * Projects between WGS-84 degrees and spherical Mercator metres on a sphere of radius R. Each
 * method returns a new two-element array with x or longitude first.
 */
package com.cybetia.libmap.map2d.utils;

/**
 * WGS-84 longitude and latitude to and from spherical Mercator metres.
 */
public class WGS84MecatorTransform {
	static final double R = 6378137.0;

	public static double[] MercatorLLToProj(double lon, double lat) {
		double x = Math.toRadians(lon) * R;
		// The equator maps to y = 0; longitude 180 maps to x = πR, about 20037508 m.
		double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * R;
		return new double[]{x, y};
	}

	public static double[] MercatorProjToLL(double x, double y) {
		double lon = Math.toDegrees(x / R);
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2);
		return new double[]{lon, lat};
	}
}
