/*
 * Draws the crop overlay: a square frame centred in the view, as wide as the view minus a margin
 * on each side. The area outside the frame is darkened by four filled rectangles, and the frame
 * itself is stroked in the border colour. All geometry is recomputed from the current view size on
 * every draw.
 */
package com.welralio.Widget.clipphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipBorderView extends View {
    private int borderColor = Color.parseColor("#FFFFFF");
    private int borderWidth = 1;// 默认1DP
    private Paint paint;
    // 裁剪框左右两侧的边距，默认20dp
    private int horizontalPadding = 20;
    // 矩形的宽高
    private int clipSize;
    // 当前的上坐标，通过所有View的getheight算出，
    // 绘图的过程其实就是得到两个框之后，绘制它们之外的padding区域，在加上borderview的边框
    private int clipTop;

    public ClipBorderView(Context context) {
        this(context, null);
    }

    public ClipBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The 20 and 1 defaults are dp values; they are converted to pixels here and truncated to int,
     * so 1 dp at density 1.5 gives 1 px.
     */
    public ClipBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                horizontalPadding, getResources().getDisplayMetrics());
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderWidth, getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a width of 1080 px with a 60 px margin gives clipSize 960; a height of 1920
        // then gives clipTop 480, and the bottom band starts at 1920 - 480 = 1440 = 480 + 960.
        clipSize = getWidth() - horizontalPadding * 2;
        clipTop = (getHeight() - clipSize) / 2;

        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);
        // 左边的矩形
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        // 右边矩形
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(),
                getHeight(), paint);
        // 上边矩形
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding,
                clipTop, paint);
        // 下面矩形
        canvas.drawRect(horizontalPadding, getHeight() - clipTop,
                getWidth() - horizontalPadding, getHeight(), paint);

        // The same paint is switched from fill to stroke, so the frame is drawn last, over the
        // mask edges, with the stroke centred on the frame outline.
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(horizontalPadding, clipTop, getWidth()
                - horizontalPadding, getHeight() - clipTop, paint);
    }

}
