/*
 * Draws business labels on the map and finds which one a tap hits. setData supplies the nodes and
 * the index of the current one. onDrawLayer paints the others first and the current one last so it
 * sits on top, and each paint records the label's on-screen extent in Node.onClick. tryClick sizes
 * its hit boxes from those recorded extents, so hits depend on a prior draw. Label points are
 * converted to the current map level before use.
 */
package com.cybetia.libmap.map2d.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.cybetia.libmap.MapManager;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.common.MapAssetManager;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.utils.DrawingTool;
import com.cybetia.libmap.search.structs.LabelBase;

import java.util.ArrayList;
import java.util.List;

public class BusinessLayer extends BaseLayer {
    private static final Logger logger = Logger.getLogger(BusinessLayer.class);

    /**
     * One label: its map point, the title, and the count shown in the bubble. onClick is rewritten
     * on every paint with the label's size.
     */
    public static class Node {
        public long id;
        public MapPoint point;
        public int position;
        public int count;
        public String title;
        private RectF onClick = new RectF();
        public List<LabelBase> list = new ArrayList<>();
    }

    protected List<Node> nodeList = new ArrayList<>();
    /**
     * Index of the label that is drawn on top and tested last for taps; -1 until setData is
     * called.
     */
    private int currLabel = -1;

    protected Handler mHandler;
    protected Paint paint;

    private Bitmap blueLabel = null;
    private Bitmap blackLabel = null;
    private Bitmap labelBackLeft = null;
    private Bitmap labelBackRight = null;

    public BusinessLayer(Handler handler) {
        MapAssetManager am = new MapAssetManager(MapManager.instance(null).getContext());

        blueLabel = am.getBmpFromAsset("map_label_blue.png");
        blackLabel = am.getBmpFromAsset("map_label_black.png");
        labelBackLeft = am.getBmpFromAsset("map_label_back_left.png");
        labelBackRight = am.getBmpFromAsset("map_label_back_right.png");

        mHandler = handler;
        paint = new Paint();
    }

    public void setData(List<Node> list, int currentLabelIndex) {
        this.nodeList = list;
        this.currLabel = currentLabelIndex;
    }

    @Override
    public void onDrawLayer(Canvas canvas, int x_origin, int y_origin, int level, float scale) {
        try {
            List<Node> list = this.nodeList;
            if (null != list && list.size() > 0) {
                // Iterates backwards so earlier nodes paint over later ones. The current label is
                // skipped here and drawn after the loop.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (this.currLabel == i)
                        continue;
                    MapPoint lp = list.get(i).point;
                    //标注点的层次与当前地图层次可能不一致，需要调整到当前层次
                    lp.toLevel(level);
                    // Offset from the view origin times scale, minus half the marker, centres the
                    // marker on the point. For example, x 600, origin 500, scale 1.5 and marker
                    // width 40 give lx = 150 − 20 = 130.
                    int lx = (int) (((lp.getXInt() - x_origin)) * scale - blackLabel.getWidth() / 2);
                    int ly = (int) (((lp.getYInt() - y_origin)) * scale - blackLabel.getHeight() / 2);
                    paintMapLabel(canvas, list.get(i), lx, ly, blackLabel, list.get(i).title, 14, list.get(i).count, 9);
                }

                MapPoint lp = list.get(currLabel).point;
                //标注点的层次与当前地图层次可能不一致，需要调整到当前层次
                lp.toLevel(level);
                int lx = (int) (((lp.getXInt() - x_origin)) * scale - blackLabel.getWidth() / 2);
                int ly = (int) (((lp.getYInt() - y_origin)) * scale - blackLabel.getHeight() / 2);
                paintMapLabel(canvas, list.get(currLabel), lx, ly, blackLabel, list.get(currLabel).title, 14, list.get(currLabel).count, 9);
            }
        } catch (Exception e) {
            logger.e("BusinessLayer#onDrawLayer --> %s", e.toString());
        }
    }

    public Node tryClick(MapPoint point) {
        Node sectionLabel = null;
        // Other nodes are tested in list order and the first hit wins. The current label is tested
        // only if none of them hit.
        if (point != null && nodeList.size() > 0) {
            int level = MapControl.instance().getMapLevel();
            for (int i = 0; i < nodeList.size(); i++) {
                if (i == currLabel)
                    continue;
                if (checkLabelClick(nodeList.get(i).point, point, level, (int) nodeList.get(i).onClick.width(), (int) nodeList.get(i).onClick.height())) {
                    sectionLabel = nodeList.get(i);
                    break;
                }
            }
            int lw = (int) nodeList.get(currLabel).onClick.width();
            int lh = (int) nodeList.get(currLabel).onClick.height();
            if (sectionLabel == null &&
                    checkLabelClick(nodeList.get(currLabel).point, point, level, lw, lh)) {
                sectionLabel = nodeList.get(currLabel);
            }
        }
        return sectionLabel;
    }

    private void paintMapLabel(Canvas canvas, Node label, int lx, int ly, Bitmap lb, String title, int textSize1, int numberInt, int textSize2) {
        //画标号
        textSize1 = DrawingTool.Dp2Px(MapManager.instance(null).getContext(), textSize1);
        int left = lx;
        canvas.drawBitmap(lb, lx, ly, paint);
        Rect rect = new Rect();
        RectF rectF = new RectF();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize1);
        paint.getTextBounds(title, 0, title.length(), rect);

        ly += (lb.getHeight() / 2);
        lx += lb.getWidth();
        ly -= labelBackLeft.getHeight() / 2;
        canvas.save();
        // The left background is clipped to a width of 24 + text width − 15, so it grows with the
        // title (a 100 px title gives 109). The right cap is drawn just past that width.
        rectF.set(lx, ly, lx + 24 + rect.width() - 15, ly + labelBackLeft.getHeight());
        canvas.clipRect(rectF);
        canvas.drawBitmap(labelBackLeft, lx, ly, paint);
        canvas.restore();
        canvas.drawBitmap(labelBackRight, lx + rectF.width(), ly, paint);

        // Records the full label width (marker, background and right cap) for tryClick.
        label.onClick.set(left, ly - labelBackRight.getHeight(), left + lb.getWidth() + rectF.width() + labelBackRight.getWidth(), ly + labelBackRight.getHeight());

        rectF.set(lx + 24, ly, lx + 24 + rect.width(), ly + labelBackLeft.getHeight());
        DrawingTool.paintMiddText(canvas, paint, rectF, title, Color.WHITE, textSize1);

        //画数字气泡
        textSize2 = DrawingTool.Dp2Px(MapManager.instance(null).getContext(), textSize2);
        // Moves to the right cap and to the bottom of the background. The count is centred in a
        // 14×14 box that ends 4 px inside the cap's right and bottom edges.
        lx += 24 + rect.width() - 15;
        ly += labelBackLeft.getHeight();
        rectF.set(lx + labelBackRight.getWidth() - 18, ly - 18, lx + labelBackRight.getWidth() - 4, ly - 4);
        DrawingTool.paintMiddText(canvas, paint, rectF, String.valueOf(numberInt), Color.WHITE, textSize2);
    }

    private boolean checkLabelClick(MapPoint lp, MapPoint xy, int level, int lw, int lh) {
        lp.toLevel(level);
        xy.toLevel(level);
        // A tap hits when it lies within the label's width and height of the point on each axis,
        // in either direction. For example, a width of 120 accepts dx up to 120 on both sides.
        int dx = Math.abs(lp.getXInt() - xy.getXInt());
        int dy = Math.abs(lp.getYInt() - xy.getYInt());
        if (dx <= lw && dy <= lh)
            return true;
        return false;
    }
}
