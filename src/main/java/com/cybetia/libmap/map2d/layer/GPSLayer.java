/*
 * Draws the user's position marker. In Gps mode, draw_gps moves the point to the current level,
 * translates the canvas to the point's screen position and draws a dot. When sensors are enabled,
 * it also draws a heading arrow rotated by the sensor angle. In Settled mode, a pin with cross
 * hairs is drawn at the canvas origin, and while settledWaiting is set the pin rises frame by
 * frame through the SETTLES offsets.
 */
package com.cybetia.libmap.map2d.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.cybetia.libmap.MapManager;
import com.cybetia.libmap.R;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.MapPoint;

public class GPSLayer extends BaseLayer {
    private static final Logger logger = Logger.getLogger(GPSLayer.class);

    public enum Type {
        Gps,
        Settled
    }

    private static int MAX_SETTLES_INDEX = 10;
    /**
     * Pin lift per frame while waiting. The index stops at MAX_SETTLES_INDEX − 1, so the pin rests
     * at 35.
     */
    private static int[] SETTLES = {0, 5, 10, 15, 20, 15, 20, 25, 30, 35};
    /**
     * Divisors indexed by MAX_MAP_LEVEL − level, so the radius halves with each level below the
     * maximum.
     */
    private static int[] radiusToLevel = {1, 2, 4, 8, 16, 32, 64, 128};
    /**
     * tan 27°; a length times this gives the half-width of the arrow and pin heads.
     */
    private static float RADIANS = (float) Math.tan(Math.toRadians(270d / 10));

    private volatile boolean settledWaiting = false;
    private int indexSettled = 0;

    private MapPoint point = new MapPoint(MapPoint.MODE.GPS, 17, 30.27986082, 120.15868487);
    private Type type = Type.Gps;

    private float radius, locateRadius;

    private Paint paint;
    private Path path;
    private int color_bg, color_pos;

    public GPSLayer(Context ctx, MapPoint p) {
        if (p != null)
            point = new MapPoint(p);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        path = new Path();
        color_bg = ctx.getResources().getColor(R.color.map_here_bg);
        color_pos = ctx.getResources().getColor(R.color.map_here_pos);
    }

    @Override
    public void onDrawLayer(Canvas canvas, int x_origin, int y_origin, int level, float scale) {
        if (this.type == Type.Gps) {
            draw_gps(canvas, x_origin, y_origin, level, scale);
        } else {
            // Pin length is 5% of the shorter canvas side, e.g. 40 px on an 800×1280 canvas,
            // giving a half-width of about 20.
            float length = Math.min(canvas.getHeight(), canvas.getWidth()) * 0.05f;
            float rx = length;
            float ry = rx * RADIANS;

            canvas.save();
            try {
                canvas.save();
                try {
                    // The cross hairs are rotated 36° and leave a 2 px gap at the origin. The
                    // inner save/restore keeps the rotation off the pin.
                    canvas.rotate(36);
                    paint.setColor(color_pos);
                    paint.setStrokeWidth(1.5f);
                    canvas.drawLine(-ry, 0, -2, 0, paint);
                    canvas.drawLine(ry, 0, 2, 0, paint);

                    canvas.drawLine(0, ry, 0, 2, paint);
                    canvas.drawLine(0, -ry, 0, -2, paint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                canvas.restore();

                int settelt = 0;
                // Each waiting frame reads the current lift and advances the index. Once the flag
                // is cleared, the pin drops back to lift 0 and the index restarts.
                if (settledWaiting) {
                    settelt = SETTLES[indexSettled];
                    if (indexSettled < MAX_SETTLES_INDEX - 1)
                        indexSettled++;
                } else
                    indexSettled = 0;

                path.reset();
                // A coloured triangle with its tip at the lifted origin, then a white one inset 2
                // px, which leaves an outline.
                path.moveTo(-ry, -length - settelt);
                path.lineTo(ry, -length - settelt);
                path.lineTo(0, -settelt);
                path.close();
                canvas.drawPath(path, paint);

                paint.setColor(Color.WHITE);
                path.reset();
                path.moveTo(-ry + 2, -length - settelt + 2);
                path.lineTo(ry - 2, -length - settelt + 2);
                path.lineTo(0, -settelt - 1);
                path.close();
                canvas.drawPath(path, paint);

                paint.setColor(color_pos);
                // The head is three concentric circles: a coloured ring, white, and a coloured
                // centre at 65% of the half-width.
                canvas.drawCircle(0, -length - ry - settelt, 2 + ry, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(0, -length - ry - settelt, ry, paint);
                paint.setColor(color_pos);
                canvas.drawCircle(0, -length - ry - settelt, 0.65f * ry, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            canvas.restore();
        }
    }

    protected void draw_gps(Canvas canvas, int x_origin, int y_origin, int level, float scale) {
        //定位点的层次与当前地图层次不一致时，需要调整到当前层次
        if (level != point.getLevel())
            point.toLevel(level);

        float lx = ((point.getXInt() - x_origin)) * scale;
        float ly = ((point.getYInt() - y_origin)) * scale;
        int min = Math.min(canvas.getHeight(), canvas.getWidth());
        // At the maximum level the radius is 45% of the shorter side, and two levels below it is
        // 45%/4. The dot radius is fixed at 2.5%.
        radius = min * 0.45f / radiusToLevel[MapPoint.MAX_MAP_LEVEL - level];
        locateRadius = min * 0.025f;

        canvas.save();
        try {
            canvas.translate(lx, ly);
            // The arrow is drawn before the dot, so the dot covers the arrow's base half a radius
            // above the centre.
            if (MapManager.instance(null).isEnableSensor()) {
                draw_path(canvas);
            }
            draw_pos(canvas);
        } catch (Exception e) {
            logger.error(e);
        }
        canvas.restore();
    }

    private void draw_bg(Canvas canvas) {
        paint.setColor(color_bg);
        canvas.drawCircle(0, 0, radius, paint);
    }

    private void draw_path(Canvas canvas) {
        float angle = MapManager.instance(null).getAngle();
        float radius = locateRadius;
        canvas.save();
        try {
            canvas.rotate(angle);
            // The arrow is twice the dot radius long. The second triangle is 6 px shorter and
            // starts 1.5 px further out, leaving a white border.
            float rx = radius * 2;
            float ry = rx * RADIANS;
            float offset = radius * 0.5f;
            paint.setColor(Color.WHITE);
            path.reset();
            path.moveTo(0, -(rx + offset));
            path.lineTo(ry, -offset);
            path.lineTo(-ry, -offset);
            path.close();
            canvas.drawPath(path, paint);

            rx -= 6;
            ry = rx * RADIANS;
            offset = radius * 0.5f + 1.5f;
            paint.setColor(color_pos);
            path.reset();
            path.moveTo(0, -(rx + offset));
            path.lineTo(ry, -offset);
            path.lineTo(-ry, -offset);
            path.close();
            canvas.drawPath(path, paint);
        } catch (Exception e) {
            logger.error(e);
        }
        canvas.restore();
    }

    private void draw_pos(Canvas canvas) {
        paint.setColor(Color.WHITE);
        // A coloured disc 3 px smaller is drawn over the white one, leaving a white ring.
        canvas.drawCircle(0, 0, locateRadius, paint);

        paint.setColor(color_pos);
        canvas.drawCircle(0, 0, locateRadius - 3, paint);
    }

    public void setType(Type t) {
        this.type = t;
    }

    /**
     * Stores the caller's object itself; draw_gps later changes its level in place.
     */
    public void setPoint(MapPoint point) {
        this.point = point;
    }

    public void settledWaiting(boolean wait) {
        this.settledWaiting = wait;
    }
}
