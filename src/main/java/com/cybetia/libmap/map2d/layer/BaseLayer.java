package com.cybetia.libmap.map2d.layer;

import android.graphics.Canvas;

/**
 * A layer drawn over the tiles. The canvas origin is the view's centre, and (x_origin, y_origin)
 * is the centre's pixel at level; a point is drawn at (pixel - origin) * scale.
 */
public abstract class BaseLayer {

	private volatile boolean ready = true;

	public abstract void onDrawLayer(Canvas canvas, int x_origin, int y_origin, int level, float scale);

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}
}
