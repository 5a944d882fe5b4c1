/*
 * Draws a spinner: a gray full ring, a white 150-degree arc that starts at arcStart, and the
 * progress as centered percentage text. Each onDraw sends a message to ProgressHandler, which adds
 * 4 degrees to arcStart and calls postInvalidate, so the view keeps redrawing and rotating for as
 * long as it is drawn. Progress starts at 30 and changes through setProgress on the UI thread or
 * setProgressNotInUiThread from other threads.
 */
package com.welralio.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class UCCircleProgressView extends View {
    private final Context context;
    private final RectF arcBounds;
    private final Paint paint;
    private Handler handler;
    private final int strokeWidth = 10;
    private final int lineWidth = 2;
    private int progress = 30;
    /**
     * Package-private so ProgressHandler can advance it; it keeps growing and is never reduced
     * modulo 360 here.
     */
    float arcStart = 0f;

    public UCCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ProgressHandler(this);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Bounds that are not square are drawn in a square of the smaller side at the top-left; at
        // 200 by 120 the ring fits 120 by 120.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        // 设置画笔相关属性
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // 位置
        arcBounds.left = strokeWidth / 2; // 左上角x
        arcBounds.top = strokeWidth / 2; // 左上角y
        arcBounds.right = width - strokeWidth / 2; // 右下角x
        // 右下角y
        arcBounds.bottom = height - strokeWidth / 2;

        // 绘制灰色圆圈，即进度条背景
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(arcBounds, arcStart, 150, false, paint);// 绘制旋转圆弧，这里是白色

        // 字体画笔设置
        paint.setStrokeWidth(lineWidth);

        String text = progress + "%";
        // Text height is a quarter of the side and the baseline sits half a text height below the
        // center, so at 120 px the 30 px text has its baseline at y 75.
        int textHeight = height / 4;
        paint.setTextSize(textHeight);

        float textWidth = paint.measureText(text, 0, text.length()); // 测量字体宽度
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, width / 2 - textWidth / 2, height / 2 + textHeight / 2, paint);

        // 触发下一次旋转重绘
        handler.sendEmptyMessage(0);
    }

    /**
     * 设置进度，需在 ui 线程调用
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
