// Stand-in for AMap's MapView: a plain View owning one AMap; draws its polylines as lines and markers as dots.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub; AMap's MapView needs them forwarded to
     * create, pause and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Draws only a flat background, polylines and dots, ignoring icons, tilt, bearing and most map
     * types; AMap's MapView renders the real map.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_NIGHT ? Color.rgb(40, 44, 52) : Color.rgb(242, 239, 233));
        CameraPosition c = map.getCameraPosition();
        for (Polyline line : map.getPolylines()) {
            if (!line.isVisible()) continue;
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> pts = line.getPoints();
            for (int i = 1; i < pts.size(); i++) {
                float[] a = toScreen(c, pts.get(i - 1)), b = toScreen(c, pts.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        paint.setColor(Color.rgb(220, 60, 50));
        for (Marker m : map.getMapScreenMarkers()) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            float[] p = toScreen(c, m.getPosition());
            canvas.drawCircle(p[0], p[1], 12, paint);
        }
    }

    /** Web-Mercator projection of a point onto this view for the given camera. */
    protected float[] toScreen(CameraPosition c, LatLng p) {
        double scale = 256 * Math.pow(2, c.zoom);
        double x = (mercX(p.longitude) - mercX(c.target.longitude)) * scale;
        double y = (mercY(p.latitude) - mercY(c.target.latitude)) * scale;
        return new float[]{(float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y)};
    }

    private static double mercX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
