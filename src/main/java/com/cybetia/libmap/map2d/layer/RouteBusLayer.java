/*
 * Draws the selected transit route of a list: its legs as lines, start and end markers, direction
 * arrows along ride legs, and stop-name labels at both ends of each ride leg. setData replaces the
 * route list, and setCurrRoute picks which route is drawn and can recenter the map on its first
 * leg. onDrawLayer works on a snapshot of the list and calls paintLine, paintAuxiliary and
 * paintLabel in that order, so arrows sit above lines and labels above both. Points are projected
 * to the screen through DrawingTool.positionToCalculate using the origin, level and scale passed
 * to onDrawLayer. The path, matrix and paints are reused on every draw.
 */
package com.cybetia.libmap.map2d.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.cybetia.libmap.MapManager;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.common.MapAssetManager;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.utils.DrawingTool;
import com.cybetia.libmap.search.structs.RouteBus;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLayer extends BaseLayer {
    private static final Logger logger = Logger.getLogger(RouteBusLayer.class);

    private Path path = new Path();
    private Paint paintLine = null;
    private Paint paintText = null;
    private Bitmap arrow;   // 箭头
    private Bitmap lineStart;
    private Bitmap lineEnd;
    /**
     * Stop icons are picked by node type in paintLabel: index 0 for types 1 and 6, index 1 for
     * type 2, and index 2 for type 4.
     */
    private Bitmap[] label;
    /**
     * Background drawn directly above each stop icon, holding the stop name.
     */
    private Bitmap labelBack;

    private Matrix matrix = new Matrix();
    /**
     * Index of the route to draw; setData keeps it unless it falls outside the new list.
     */
    private int currRoute = 0;
    private List<RouteBus> routeBusList = new ArrayList<RouteBus>();

    public RouteBusLayer() {
        MapAssetManager asset = new MapAssetManager(MapManager.instance(null).getContext());
        this.arrow = asset.getBmpFromAsset("line_arrow.png");
        this.lineStart = asset.getBmpFromAsset("line_start.png");
        this.lineEnd = asset.getBmpFromAsset("line_end.png");
        this.label = new Bitmap[3];
        this.label[0] = asset.getBmpFromAsset("line_bus_gongjiao.png");
        this.label[1] = asset.getBmpFromAsset("line_bus_ditie.png");
        this.label[2] = asset.getBmpFromAsset("line_bus_lunchuan.png");
        this.labelBack = asset.getBmpFromAsset("line_bus_label_back.png");
        this.paintLine = new Paint();
        this.paintText = new Paint();
        this.paintText.setDither(true);
        this.paintText.setAntiAlias(true);
    }

    @Override
    public void onDrawLayer(Canvas canvas, int x_origin, int y_origin, int level, float scale) {
        try {
            // An exception in any of the three passes is logged and ends drawing for this frame.
            List<RouteBus> temp = new ArrayList<RouteBus>(this.routeBusList);
            paintLine(temp, canvas, x_origin, y_origin, level, scale);
            paintAuxiliary(temp, canvas, x_origin, y_origin, level, scale);
            paintLabel(temp, canvas, x_origin, y_origin, level, scale);
        } catch (Exception e) {
            logger.e("RouteBusLayer#onDrawLayer --> %s", e.toString());
        }
    }

    public void setData(List<RouteBus> list) {
        this.routeBusList.clear();
        if (list != null) {
            this.routeBusList.addAll(list);
        }
        // The selection is kept when it still fits the new list; otherwise, including when the
        // list becomes empty, it falls back to 0.
        if (this.currRoute >= this.routeBusList.size()) {
            this.currRoute = 0;
        }
    }

    public void setCurrRoute(MapView mMapView, int index, boolean isMove) {
        if (this.routeBusList.size() > index) {
            this.currRoute = index;
            if (isMove) {
                // Recentering targets the start point of the first leg of the selected route.
                MapPoint point = this.routeBusList.get(this.currRoute).getNodeList().get(0).start;
                MapControl.instance().moveMapView(mMapView, point);
            }
        }
    }

    private void paintLine(List<RouteBus> temp, Canvas canvas, int x_origin, int y_origin, int level, float scale) throws Exception {
        this.paintLine.setDither(true);
        this.paintLine.setAntiAlias(true);
        RouteBus routeBus = null;
        int kLen = temp.size();
        // Only the route at currRoute is drawn. routeBus stays null when the list is empty or
        // currRoute is out of range, and then no markers are drawn.
        for (int k = 0; k < kLen; k++) {
            if (this.currRoute == k) {
                routeBus = temp.get(k);
                // Legs are painted from the last to the first, so earlier legs overlap later ones
                // where they join.
                for (int i = routeBus.getNodeList().size() - 1; i >= 0; i--) {
                    path.reset();
                    RouteBus.Node node = routeBus.getNodeList().get(i);
                    int jLen = node.points.size();
                    for (int j = 0; j < jLen; j++) {
                        float[] xy = DrawingTool.positionToCalculate(node.points.get(j), x_origin, y_origin, level, scale);
                        if (j > 0) {
                            path.lineTo(xy[0], xy[1]);
                            // At the last point of a leg, a one-pixel diagonal step is appended to
                            // the path.
                            if (j == jLen - 1) path.lineTo(xy[0] + 1, xy[1] + 1);
                        } else {
                            // For every leg but the first, the path begins with the last two
                            // points of the previous leg, so the joint is drawn as one continuous
                            // stroke; the previous leg needs at least two points.
                            if (i != 0) {
                                RouteBus.Node onode = routeBus.getNodeList().get(i - 1);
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
                        // A node with isWalk 1 is drawn dotted; any other node gets a wider dark
                        // stroke with a narrower, lighter stroke on top.
                        if (node.isWalk == 1) {
                            DrawingTool.paintDottedLine(canvas, paintLine, path, 8, 0xFF7ECEF4, 6, 0x0C);
                        } else {
                            DrawingTool.paintSolidLine(canvas, paintLine, path, 8, 0xFF0282C5);
                            DrawingTool.paintSolidLine(canvas, paintLine, path, 6, 0xFF00A8FF);
                        }
                    } else {
                        if (node.isWalk == 1) {
                            DrawingTool.paintDottedLine(canvas, paintLine, path, 8, 0xFFD9D9D9, 6, 0x0C);
                        } else {
                            DrawingTool.paintSolidLine(canvas, paintLine, path, 8, 0xFFD9D9D9);
                        }
                    }
                }
            }
        }
        if (routeBus == null) return;
        RouteBus.Node node = routeBus.getNodeList().get(0);
        MapPoint point = node.points.get(0);
        float[] xy = DrawingTool.positionToCalculate(point, x_origin, y_origin, level, scale);
        // Start and end markers are anchored with their bottom centre on the route's first and
        // last points.
        canvas.drawBitmap(this.lineStart, xy[0] - this.lineStart.getWidth() / 2, xy[1] - this.lineStart.getHeight(), null);
        RouteBus.Node node1 = routeBus.getNodeList().get(routeBus.getNodeList().size() - 1);
        // The end point is read by ptNum, so ptNum must lie between 1 and the number of points in
        // the last node.
        MapPoint point1 = node1.points.get(node1.ptNum - 1);
        xy = DrawingTool.positionToCalculate(point1, x_origin, y_origin, level, scale);
        canvas.drawBitmap(this.lineEnd, xy[0] - this.lineEnd.getWidth() / 2, xy[1] - this.lineEnd.getHeight(), null);
    }

    private void paintAuxiliary(List<RouteBus> temp, Canvas canvas, int x_origin, int y_origin, int level, float scale) throws Exception {
        int oldLength = 0;
        // Arrow spacing, in the units of distanceTo, grows as level falls below
        // MapPoint.MAX_MAP_LEVEL: 40 at the maximum level, 80 one level lower, 120 two levels
        // lower.
        int ARROW_DISTANCE = (MapPoint.MAX_MAP_LEVEL - level + 1) * 40;
        int kLen = temp.size();
        for (int k = 0; k < kLen; k++) {
            if (this.currRoute == k) {
                RouteBus routeBus = temp.get(k);
                int iLen = routeBus.getNodeList().size();
                for (int i = 0; i < iLen; i++) {
                    RouteBus.Node node = routeBus.getNodeList().get(i);
                    int jLen = node.points.size() - 1;
                    for (int j = 0; j < jLen; j++) {
                        MapPoint start = node.points.get(j);
                        MapPoint end = node.points.get(j + 1);
                        // Zero-length segments are skipped without changing oldLength.
                        int distance = (int) end.distanceTo(start);
                        if (distance == 0) continue;
                        // Walking legs get no arrows, but their length still advances the running
                        // remainder, so the spacing carries across them.
                        if (node.isWalk != 1) {
                            double angle = DrawingTool.rotateangle(start, end);
                            // oldLength is the distance covered since the last arrow. With
                            // oldLength 30, distance 100 and spacing 40, (30 + 100) / 40 gives
                            // three arrows, at 10/100, 50/100 and 90/100 of the segment, and the
                            // remainder becomes 130 % 40 = 10.
                            for (int l = 1; l <= ((oldLength + distance) / ARROW_DISTANCE); l++) {
                                int x = (int) (start.getXDouble() + (end.getXDouble() - start.getXDouble()) * (ARROW_DISTANCE * l - oldLength) / distance);
                                int y = (int) (start.getYDouble() + (end.getYDouble() - start.getYDouble()) * (ARROW_DISTANCE * l - oldLength) / distance);
                                float x1 = (x - x_origin) * scale;
                                float y1 = (y - y_origin) * scale;
                                this.matrix.reset();
                                this.matrix.postRotate((float) angle);
                                // A rotated copy of the arrow bitmap is created for each arrow and
                                // drawn centred on its position.
                                Bitmap img = Bitmap.createBitmap(this.arrow, 0, 0, this.arrow.getWidth(), this.arrow.getHeight(), this.matrix, true);
                                canvas.drawBitmap(img, x1 - img.getWidth() / 2, y1 - img.getHeight() / 2, this.paintLine);
                            }
                        }
                        oldLength = (oldLength + distance) % ARROW_DISTANCE;
                    }
                }
            }
        }
    }

    /**
     * Stop labels are drawn for ride legs only: sStopName at the first point and eStopName at
     * point ptNum - 1. Node types other than 1, 2, 4 and 6 get no label.
     */
    private void paintLabel(List<RouteBus> temp, Canvas canvas, int x_origin, int y_origin, int level, float scale) throws Exception {
        int kLen = temp.size();
        for (int k = 0; k < kLen; k++) {
            if (this.currRoute == k) {
                RouteBus routeBus = temp.get(k);
                for (int i = routeBus.getNodeList().size() - 1; i >= 0; i--) {
                    RouteBus.Node node = routeBus.getNodeList().get(i);
                    if (node.isWalk != 1) {
                        float[] sxy = DrawingTool.positionToCalculate(node.points.get(0), x_origin, y_origin, level, scale);
                        float[] exy = DrawingTool.positionToCalculate(node.points.get(node.ptNum - 1), x_origin, y_origin, level, scale);
                        if (node.type == 1 || node.type == 6) {
                            paintLabel(canvas, label[0], sxy, node.sStopName);
                            paintLabel(canvas, label[0], exy, node.eStopName);
                        } else if (node.type == 2) {
                            paintLabel(canvas, label[1], sxy, node.sStopName);
                            paintLabel(canvas, label[1], exy, node.eStopName);
                        } else if (node.type == 4) {
                            paintLabel(canvas, label[2], sxy, node.sStopName);
                            paintLabel(canvas, label[2], exy, node.eStopName);
                        }
                    }
                }
            }
        }
    }

    /**
     * The icon is centred on the point, and the name background sits directly above the icon, with
     * its left edge half its own width left of the point.
     */
    private void paintLabel(Canvas canvas, Bitmap label, float[] xy, String name) {
        canvas.drawBitmap(label, xy[0] - label.getWidth() / 2, xy[1] - label.getHeight() / 2, null);
        int tx = (int) xy[0] - this.labelBack.getWidth() / 2;
        int ty = (int) xy[1] - label.getHeight() / 2 - this.labelBack.getHeight();
        int size = DrawingTool.Dp2Px(MapManager.instance(null).getContext(), 9);
        canvas.drawBitmap(this.labelBack, tx, ty, null);
        // Text is centred at 9dp in the background, inset by one pixel at the top and left and by
        // five at the bottom.
        RectF rect = new RectF(tx + 1, ty + 1, this.labelBack.getWidth() + tx, this.labelBack.getHeight() + ty - 5);
        DrawingTool.paintMiddText(canvas, this.paintText, rect, name, 0xFF494949, size);
    }

}
