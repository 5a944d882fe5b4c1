/*
 * Draws the selected driving route: its legs as one continuous two-tone line, bottom-centred start
 * and end markers, and rotated arrows spaced evenly along every leg. setData replaces the route
 * list and resets the selection to the first route, and setCurrRoute changes it and can recenter
 * the map on the route's first leg. onDrawLayer copies the list and runs paintLine before
 * paintAuxiliary, so arrows are drawn over the line. A failure in either pass is logged and ends
 * that frame's drawing.
 */
package com.cybetia.libmap.map2d.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.cybetia.libmap.MapManager;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.common.MapAssetManager;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.utils.DrawingTool;
import com.cybetia.libmap.search.structs.RouteDrive;

import java.util.ArrayList;
import java.util.List;

public class RouteDriveLayer extends BaseLayer {
    private static final Logger logger = Logger.getLogger(RouteDriveLayer.class);

    private Path path = new Path();
    private Paint paintLine = null;
    private Bitmap arrow;   // 箭头
    private Bitmap lineStart;
    private Bitmap lineEnd;

    private Matrix matrix = new Matrix();
    /**
     * Index of the drawn route; every setData call resets it to 0.
     */
    private int currRoute = 0;
    private List<RouteDrive> routeDriveList = new ArrayList<RouteDrive>();

    public RouteDriveLayer() {
        MapAssetManager asset = new MapAssetManager(MapManager.instance(null).getContext());
        this.arrow = asset.getBmpFromAsset("line_arrow.png");
        this.lineStart = asset.getBmpFromAsset("line_start.png");
        this.lineEnd = asset.getBmpFromAsset("line_end.png");
        this.paintLine = new Paint();
    }

    @Override
    public void onDrawLayer(Canvas canvas, int x_origin, int y_origin, int level, float scale) {
        try {
            List<RouteDrive> temp = new ArrayList<RouteDrive>(this.routeDriveList);
            paintLine(temp, canvas, x_origin, y_origin, level, scale);
            paintAuxiliary(temp, canvas, x_origin, y_origin, level, scale);
        } catch (Exception e) {
            logger.e("RouteBusLayer#onDrawLayer --> %s", e.toString());
        }
    }

    public void setData(List<RouteDrive> list) {
        // The selection restarts at 0 even when the new list is empty; onDrawLayer then finds no
        // route to draw.
        this.currRoute = 0;
        this.routeDriveList.clear();
        if (list != null) {
            this.routeDriveList.addAll(list);
        }
    }

    public void setCurrRoute(MapView mMapView, int index, boolean isMove) {
        // An index not below the list size is ignored. With isMove, the map moves to the start
        // point of the selected route's first leg.
        if (this.routeDriveList.size() > index) {
            this.currRoute = index;
            if (isMove) {
                MapPoint point = this.routeDriveList.get(this.currRoute).getNodeList().get(0).start;
                MapControl.instance().moveMapView(mMapView, point);
            }
        }
    }

    private void paintLine(List<RouteDrive> temp, Canvas canvas, int x_origin, int y_origin, int level, float scale) throws Exception {
        this.paintLine.setDither(true);
        this.paintLine.setAntiAlias(true);
        RouteDrive routeDrive = null;
        int kLen = temp.size();
        for (int k = 0; k < kLen; k++) {
            // Only the route at currRoute is painted; if none matches, routeDrive stays null and
            // the markers are skipped.
            if (this.currRoute == k) {
                routeDrive = temp.get(k);
                // Legs run from last to first, so each earlier leg is painted over the one after
                // it.
                for (int i = routeDrive.getNodeList().size() - 1; i >= 0; i--) {
                    path.reset();
                    RouteDrive.Node node = routeDrive.getNodeList().get(i);
                    int jLen = node.points.size();
                    for (int j = 0; j < jLen; j++) {
                        float[] xy = DrawingTool.positionToCalculate(node.points.get(j), x_origin, y_origin, level, scale);
                        if (j > 0) {
                            path.lineTo(xy[0], xy[1]);
                        } else {
                            // Legs after the first begin with the previous leg's last two points,
                            // so the line joins without a gap; that leg needs at least two points.
                            if (i != 0) {
                                RouteDrive.Node onode = routeDrive.getNodeList().get(i - 1);
                                float[] oxy = DrawingTool.positionToCalculate(onode.points.get(onode.points.size() - 2), x_origin, y_origin, level, scale);
                                path.moveTo(oxy[0], oxy[1]);
                                oxy = DrawingTool.positionToCalculate(onode.points.get(onode.points.size() - 1), x_origin, y_origin, level, scale);
                                path.lineTo(oxy[0], oxy[1]);
                                path.lineTo(xy[0], xy[1]);
                            } else {
                                path.moveTo(xy[0], xy[1]);
                            }
                        }
                    }
                    if (this.currRoute == k) {
                        // The wider dark stroke is painted first and the narrower, lighter stroke
                        // over it, leaving a darker outline along both edges.
                        DrawingTool.paintSolidLine(canvas, paintLine, path, 8, 0xFF0E7B4C);
                        DrawingTool.paintSolidLine(canvas, paintLine, path, 6, 0xFF1AC078);
                    } else {
                        DrawingTool.paintSolidLine(canvas, paintLine, path, 8, 0xFFD9D9D9);
                    }
                }
            }
        }
        if (routeDrive == null) {
            return;
        }
        RouteDrive.Node node = routeDrive.getNodeList().get(0);
        MapPoint point = node.points.get(0);
        float[] xy = DrawingTool.positionToCalculate(point, x_origin, y_origin, level, scale);
        // Markers are anchored bottom-centre: half the width left and the full height up from the
        // point.
        canvas.drawBitmap(this.lineStart, xy[0] - this.lineStart.getWidth() / 2, xy[1] - this.lineStart.getHeight(), null);
        RouteDrive.Node node1 = routeDrive.getNodeList().get(routeDrive.getNodeList().size() - 1);
        // The last point is taken at ptNum - 1, so ptNum must lie between 1 and the number of
        // points in the last node.
        MapPoint point1 = node1.points.get(node1.ptNum - 1);
        xy = DrawingTool.positionToCalculate(point1, x_origin, y_origin, level, scale);
        canvas.drawBitmap(this.lineEnd, xy[0] - this.lineEnd.getWidth() / 2, xy[1] - this.lineEnd.getHeight(), null);
    }

    private void paintAuxiliary(List<RouteDrive> temp, Canvas canvas, int x_origin, int y_origin, int level, float scale) throws Exception {
        int oldLength = 0;
        // Spacing is 40 at MapPoint.MAX_MAP_LEVEL and grows by 40 for each level below it, e.g.
        // 120 two levels lower.
        int ARROW_DISTANCE = (MapPoint.MAX_MAP_LEVEL - level + 1) * 40;
        int kLen = temp.size();
        for (int k = 0; k < kLen; k++) {
            if (this.currRoute == k) {
                RouteDrive routeDrive = temp.get(k);
                int iLen = routeDrive.getNodeList().size();
                for (int i = 0; i < iLen; i++) {
                    RouteDrive.Node node = routeDrive.getNodeList().get(i);
                    int jLen = node.points.size() - 1;
                    for (int j = 0; j < jLen; j++) {
                        MapPoint start = node.points.get(j);
                        MapPoint end = node.points.get(j + 1);
                        // Segments of zero length are skipped and leave the carried remainder
                        // unchanged.
                        int distance = (int) end.distanceTo(start);
                        if (distance == 0) continue;
                        double angle = DrawingTool.rotateangle(start, end);
                        // Arrows fall at ARROW_DISTANCE * l - oldLength along the segment. For
                        // oldLength 0, distance 90 and spacing 40, this gives two arrows, at 40/90
                        // and 80/90, and a remainder of 10 that carries into the next segment,
                        // across leg boundaries too.
                        for (int l = 1; l <= ((oldLength + distance) / ARROW_DISTANCE); l++) {
                            int x = (int) (start.getXDouble() + (end.getXDouble() - start.getXDouble()) * (ARROW_DISTANCE * l - oldLength) / distance);
                            int y = (int) (start.getYDouble() + (end.getYDouble() - start.getYDouble()) * (ARROW_DISTANCE * l - oldLength) / distance);
                            float x1 = (x - x_origin) * scale;
                            float y1 = (y - y_origin) * scale;
                            this.matrix.reset();
                            this.matrix.postRotate((float) angle);
                            // Each arrow is a new bitmap rotated by the segment angle and centred
                            // on its position.
                            Bitmap img = Bitmap.createBitmap(this.arrow, 0, 0, this.arrow.getWidth(), this.arrow.getHeight(), this.matrix, true);
                            canvas.drawBitmap(img, x1 - img.getWidth() / 2, y1 - img.getHeight() / 2, this.paintLine);
                        }
                        oldLength = (oldLength + distance) % ARROW_DISTANCE;
                    }
                }
            }
        }
    }

}
