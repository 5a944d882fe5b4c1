package com.cybetia.libmap.map2d;

import java.util.Locale;

/**
 * A map position at one level, kept as Web Mercator pixels of 256-px tiles: GPS mode takes
 * latitude and longitude, MAP mode takes the pixel x and y.
 */
public class MapPoint {

	public enum MODE {
		GPS, MAP
	}

	public static final int MIN_MAP_LEVEL = 11;
	public static final int MAX_MAP_LEVEL = 18;
	public static final double[] mPow2Level = new double[MAX_MAP_LEVEL + 1];

	static {
		for (int i = 0; i <= MAX_MAP_LEVEL; i++) {
			mPow2Level[i] = Math.pow(2, i);
		}
	}

	private static final double EARTH_RADIUS = 6378137.0;

	private int level;
	private double x;
	private double y;

	public MapPoint(MODE mode, int level, double a, double b) {
		this.level = level;
		if (mode == MODE.GPS) {
			double size = 256 * Math.pow(2, level);
			double sin = Math.sin(Math.toRadians(a));
			this.x = (b + 180) / 360 * size;
			this.y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
		} else {
			this.x = a;
			this.y = b;
		}
	}

	public MapPoint(MapPoint p) {
		this.level = p.level;
		this.x = p.x;
		this.y = p.y;
	}

	public int getLevel() {
		return level;
	}

	public double getLongitude() {
		return x / (256 * Math.pow(2, level)) * 360 - 180;
	}

	public double getLatitude() {
		double n = Math.PI - 2 * Math.PI * y / (256 * Math.pow(2, level));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	public int getXInt() {
		return (int) Math.floor(x);
	}

	public int getYInt() {
		return (int) Math.floor(y);
	}

	public double getXDouble() {
		return x;
	}

	public double getYDouble() {
		return y;
	}

	public void toLevel(int level) {
		double f = Math.pow(2, level - this.level);
		x *= f;
		y *= f;
		this.level = level;
	}

	/**
	 * Moves by dx, dy pixels of this level; reverse moves the other way (a drag moves the map
	 * under the finger).
	 */
	public void setPointOffset(double dx, double dy, boolean reverse) {
		if (reverse) {
			x -= dx;
			y -= dy;
		} else {
			x += dx;
			y += dy;
		}
	}

	/**
	 * Great-circle distance in metres.
	 */
	public double distanceTo(MapPoint p) {
		double lat1 = Math.toRadians(getLatitude());
		double lat2 = Math.toRadians(p.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(p.getLongitude() - getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "L%d x:%.2f y:%.2f (%.8f, %.8f)", level, x, y, getLatitude(), getLongitude());
	}
}
