/*
 * Draws a walking route on the map canvas. setData flattens the first route's nodes into one point
 * list. Each onDrawLayer pass draws that list as a stroked polyline, then start and end markers,
 * then direction arrows spaced along it. Every step converts points to the current zoom level and
 * maps them to screen space as (coordinate − origin) × scale. setCurrRoute recentres a map view on
 * the route's first point.
 */
package com.cybetia.libmap.map2d.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.cybetia.libmap.MapManager;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.common.MapAssetManager;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.search.structs.RouteWalk;

import java.util.ArrayList;
import java.util.List;

public class RouteWalkLayer extends BaseLayer {

    private static final Logger logger = Logger.getLogger(RouteWalkLayer.class);

    /**
     * Route points in drawing order; setData replaces them and all three drawing steps read them.
     */
    private List<MapPoint> pointList = new ArrayList<MapPoint>();
    private Paint paint = new Paint();

    private MapAssetManager mapassert = null;

    public RouteWalkLayer() {
        paint.setStrokeWidth(10);
        paint.setColor(Color.parseColor("#ff7ECEF4"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        mapassert = new MapAssetManager(MapManager.instance(null).getContext());
    }

    @Override
    public void onDrawLayer(Canvas canvas, int x_origin, int y_origin, int level, float scale) {
        // The order sets the stacking: markers sit over the line and arrows over both.
        draw_line(canvas, x_origin, y_origin, scale, level);
        draw_pic(canvas, x_origin, y_origin, scale, level);
        draw_arrow(canvas, x_origin, y_origin, level, scale);
    }


    private void draw_line(Canvas canvas, int x_origin, int y_origin, float scale, int level) {
        Path path = new Path();
        //绘制导航路径
        for (int i = 0; i < pointList.size(); i++) {
            MapPoint point = pointList.get(i);
            // Each point is brought to the current level before its integer coordinates are read,
            // so the path follows the zoom.
            point.toLevel(level);
            float x = (float) ((point.getXInt() - x_origin) * scale);
            float y = (float) ((point.getYInt() - y_origin) * scale);
            // An empty list yields an empty path and a single point only a moveTo, so neither
            // shows anything.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }

    private void draw_pic(Canvas canvas, int x_origin, int y_origin, float scale, int level) {
        float x;
        float y;
        if (pointList.size() > 0) {
            MapPoint start = pointList.get(0);
            start.toLevel(level);
            MapPoint end = pointList.get(pointList.size() - 1);
            end.toLevel(level);
            Bitmap bitmap = mapassert.getBmpFromAsset("line_start.png");
            // Markers are anchored by their bottom centre: half the width to the left and the full
            // height up. With one point, both markers land on the same spot.
            x = (float) ((start.getXInt() - x_origin) * scale) - bitmap.getWidth() / 2;
            y = (float) ((start.getYInt() - y_origin) * scale) - bitmap.getHeight();
            canvas.drawBitmap(bitmap, x, y, paint);
            bitmap = mapassert.getBmpFromAsset("line_end.png");
            x = (float) ((end.getXInt() - x_origin) * scale) - bitmap.getWidth() / 2;
            y = (float) ((end.getYInt() - y_origin) * scale) - bitmap.getHeight();
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    private void draw_arrow(Canvas canvas, int x_origin, int y_origin, int level, float scale) {
        //按像素间隔画箭头 像素间隔随缩放层级变化
        float x = 0;
        float y = 0;
        int x1 = 0;
        int y1 = 0;
        // Spacing in level coordinates grows as the level drops below the maximum: 40 at
        // MAX_MAP_LEVEL, 80 one level lower, 120 two lower.
        int ARROW_DISTANCE = 40 * (MapPoint.MAX_MAP_LEVEL - level + 1);
        // Carries the distance walked past the last arrow into the next segment, so spacing stays
        // even across joints.
        int oldLength = 0;
        int newLength = 0;
        Bitmap arrow = mapassert.getBmpFromAsset("line_arrow.png");
        Matrix matrix = new Matrix();
        for (int i = 0; i < pointList.size() - 1; i++) {
            MapPoint point1 = pointList.get(i);
            point1.toLevel(level);
            MapPoint point2 = pointList.get(i + 1);
            point2.toLevel(level);
            newLength = (int) point2.distanceTo(point1);
            // Zero-length segments hold no arrow and would make newLength, the divisor below,
            // zero.
            if (newLength == 0) {
                continue;
            }
            double rotateAngleD = rotateangle(point1, point2);
            // Example with spacing 40: a first segment of 100 gives max 2, with arrows at 40 and
            // 80, and oldLength 20. A next segment of 50 gives max (20+50)/40 = 1, with one arrow
            // 20 into it, and oldLength 70 % 40 = 30.
            int max = (oldLength + newLength) / ARROW_DISTANCE;
            for (int j = 1; j <= max; j++) {
                // Linear interpolation places the arrow at fraction (ARROW_DISTANCE·j −
                // oldLength)/newLength of the way from point1 to point2.
                x1 = (int) ((ARROW_DISTANCE * j - oldLength) * (point2.getXDouble() - point1.getXDouble()) / newLength + point1.getXDouble());
                y1 = (int) ((ARROW_DISTANCE * j - oldLength) * (point2.getYDouble() - point1.getYDouble()) / newLength + point1.getYDouble());
                x = (float) ((x1 - x_origin) * scale);
                y = (float) ((y1 - y_origin) * scale);
                matrix.reset();
                matrix.postRotate((float) rotateAngleD);
                Bitmap img = Bitmap.createBitmap(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), matrix, true);
                canvas.drawBitmap(img, x - img.getWidth() / 2, y - img.getHeight() / 2, paint);
            }
            oldLength = (oldLength + newLength) % ARROW_DISTANCE;
        }
    }

    public void setData(List<RouteWalk> list) {
        // Only the first route is used; a null or empty list leaves the current points untouched.
        if (list != null && list.size() > 0) {
            RouteWalk routeWalk = list.get(0);
            List<RouteWalk.Node> nodeslist = routeWalk.getNodeList();
            //数据转换
            pointList.clear();
            for (int k = 0; k < nodeslist.size(); k++) {
                RouteWalk.Node node = nodeslist.get(k);
                pointList.addAll(node.points);
            }
        }
    }


    public void setCurrRoute(MapView mapView) {
        if (pointList.size() > 0) {
            MapPoint mapPoint = pointList.get(0);
            // Does nothing until data has been set.
            MapControl.instance().moveMapView(mapView, mapPoint);
        }
    }

    //计算箭头旋转角度
    private double rotateangle(MapPoint point1, MapPoint point2) {
        // asin of dx over the segment length gives the signed angle from the vertical, between
        // −90° and 90°. Heading toward smaller y keeps it; otherwise it becomes 180° minus it. So
        // dx 0 with dy negative gives 0°, dx 0 with dy positive gives 180°, and dx positive with
        // dy 0 gives 180 − 90 = 90°. Canvas y grows downward, so positive angles turn clockwise on
        // screen.
        double rotateAngleD = Math.asin((point2.getXDouble() - point1.getXDouble()) / Math.hypot(point2.getXDouble() - point1.getXDouble(), point2.getYDouble() - point1.getYDouble()));
        if (point2.getYDouble() < point1.getYDouble())
        {
            rotateAngleD = Math.toDegrees(rotateAngleD);
        } else
        {
            rotateAngleD = Math.toDegrees(Math.PI - rotateAngleD);
        }
        return rotateAngleD;

    }


}
