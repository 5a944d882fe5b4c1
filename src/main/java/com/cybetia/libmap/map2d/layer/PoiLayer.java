/*
 * Draws numbered pin markers for a list of search-result positions and maps taps back to a pin
 * index. setData turns positions into map points and resets the selection to the first pin.
 * onDrawLayer paints every other pin with one bitmap and then the selected pin with the other, so
 * the selected pin sits on top. tryClick hit-tests a tapped point against the same points. The
 * points list and the selected index currPoi are shared by these methods, and setCurrPoi changes
 * the selection and can recenter the map on it.
 */
package com.cybetia.libmap.map2d.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cybetia.libmap.MapManager;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.common.MapAssetManager;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.utils.DrawingTool;
import com.cybetia.libmap.search.structs.PositionDetail;

import java.util.ArrayList;
import java.util.List;

public class PoiLayer extends BaseLayer {
    private static Logger logger = Logger.getLogger(PoiLayer.class);

    /**
     * Points keep the map level that was current when setData ran; drawing and hit-testing convert
     * them with toLevel before reading coordinates.
     */
    private List<MapPoint> points = new ArrayList<MapPoint>();
    /**
     * Index into points of the selected pin; it is 0 after each setData, and only setCurrPoi
     * changes it otherwise.
     */
    private int currPoi = 0;
    private Paint paint = null;
    private Bitmap redPoi = null;
    private Bitmap bluePoi = null;

    public PoiLayer() {
        init();
    }

    /**
     * init must run first because this constructor rescales the bitmaps it loads by width/1024: a
     * width of 512 gives a factor of 0.5 and halves both pins, and 2048 doubles them.
     */
    public PoiLayer(int width) {
        init();
        Matrix matrix = new Matrix();
        float scale = width / 1024f;
        matrix.postScale(scale, scale);
        redPoi = Bitmap.createBitmap(redPoi, 0, 0, redPoi.getWidth(), redPoi.getHeight(), matrix, true);
        bluePoi = Bitmap.createBitmap(bluePoi, 0, 0, bluePoi.getWidth(), bluePoi.getHeight(), matrix, true);
    }

    private void init() {
        MapAssetManager asset = new MapAssetManager(MapManager.instance(null).getContext());
        redPoi = asset.getBmpFromAsset("search_poi_red.png");
        bluePoi = asset.getBmpFromAsset("search_poi_blue.png");
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDrawLayer(Canvas canvas, int x_origin, int y_origin, int level, float scale) {
        try {
            // Drawing works on a copy, so a setData call during drawing does not change the list
            // being iterated.
            List<MapPoint> list = new ArrayList<MapPoint>(this.points);
            if (list != null && list.size() > 0) {
                // Pins are drawn from the last index down, so lower-numbered pins overlap higher
                // ones; the selected pin is skipped here and drawn afterwards.
                for (int i = list.size() - 1; i >= 0; i--) {
                    MapPoint mapPoint = list.get(i);
                    mapPoint.toLevel(level);
                    if (this.currPoi != i) {
                        paintPoiLabel(canvas, mapPoint, x_origin, y_origin, scale, redPoi, i);
                    }
                }
                MapPoint mapPoint = list.get(currPoi);
                mapPoint.toLevel(level);
                paintPoiLabel(canvas, mapPoint, x_origin, y_origin, scale, bluePoi, currPoi);
            }
        } catch (Exception e) {
            logger.e("PoiLayer#onDrawLayer --> %s", e.toString());
        }
    }

    /**
     * Returns the index of the pin whose box contains the tapped point, or -1 when none does or
     * the list is empty. Unselected pins are tried first in index order, so an overlapping
     * unselected pin wins over the selected one.
     */
    public int tryClick(MapPoint point) {
        int currIndex = -1;
        List<MapPoint> list = new ArrayList<MapPoint>(this.points);
        if (point != null && list.size() > 0) {
            int level = MapControl.instance().getMapLevel();
            for (int i = 0; i < list.size(); i++) {
                // The hit box uses the unscaled-by-screen red bitmap size in level coordinates,
                // for both pin kinds.
                if (i != this.currPoi && checkPoiClick(list.get(i), point, level, redPoi.getWidth(), redPoi.getHeight())) {
                    currIndex = i;
                    break;
                }
            }
            if (currIndex == -1 && checkPoiClick(list.get(this.currPoi), point, level, redPoi.getWidth(), redPoi.getHeight())) {
                currIndex = this.currPoi;
            }
        }
        return currIndex;
    }

    public void setData(List<PositionDetail> posList) {
        logger.d("PoiLayer#setPosList --> %s", posList == null ? " list is null" : String.valueOf(posList.size()));
        this.points.clear();
        this.currPoi = 0;
        if (posList != null) {
            int level = MapControl.instance().getMapLevel();
            MapPoint point;
            for (PositionDetail detail : posList) {
                // Each position is converted in GPS mode at the map level that is current now.
                point = new MapPoint(MapPoint.MODE.GPS, level, detail.getLat(), detail.getLng());
                this.points.add(point);
            }
        }
    }

    public void setCurrPoi(MapView mMapView, int index, boolean isMove) {
        // An index not below the list size is ignored and leaves the selection unchanged.
        if (this.points.size() > index) {
            this.currPoi = index;
            if (isMove) {
                MapControl.instance().moveMapView(mMapView, this.points.get(index));
            }
        }
    }

    private void paintPoiLabel(Canvas canvas, MapPoint mapPoint, int x_origin, int y_origin, float scale, Bitmap label, int index) {
        // The bitmap is anchored with its bottom centre on the point: x moves left by half the
        // width and y moves up by the full height.
        float x = (mapPoint.getXInt() - x_origin) * scale - label.getWidth() / 2;
        float y = (mapPoint.getYInt() - y_origin) * scale - label.getHeight();
        canvas.drawBitmap(label, x, y, paint);
        // The label, index plus one (index 0 shows "1"), is centred in the top two-thirds of the
        // pin at 12dp.
        RectF r1 = new RectF(x, y, label.getWidth() + x, (label.getHeight() * 2 / 3) + y);
        int size = DrawingTool.Dp2Px(MapManager.instance(null).getContext(), 12);
        DrawingTool.paintMiddText(canvas, paint, r1, String.valueOf(index + 1), Color.BLACK, size);
    }

    /**
     * Both points are converted to the given level in place. The tap counts as a hit when the
     * horizontal gap is at most w and the vertical gap at most h.
     */
    private boolean checkPoiClick(MapPoint tar, MapPoint ref, int level, int w, int h) {
        tar.toLevel(level);
        ref.toLevel(level);
        int x = Math.abs(tar.getXInt() - ref.getXInt());
        int y = Math.abs(tar.getYInt() - ref.getYInt());
        return x <= w && y <= h;
    }

}
