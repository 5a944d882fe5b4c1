/*
 * Static drawing helpers for an Android map canvas: dp conversion, heading between two map points,
 * a point's offset from a screen origin with an off-screen test, and styled drawing of text, lines
 * and points. Each drawing helper mutates the passed Paint, so later calls inherit whatever it
 * left set.
 */
package com.cybetia.libmap.map2d.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.cybetia.libmap.map2d.MapPoint;

public class DrawingTool {

	// dp转Px
	public static int Dp2Px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest; e.g. 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	// 得到旋转角度
	public static double rotateangle(MapPoint start, MapPoint after) {
		// 求AB直线的夹角弧度
		double angle = Math.asin((after.getXDouble() - start.getXDouble()) / Math.hypot(after.getXDouble() - start.getXDouble(), after.getYDouble() - start.getYDouble()));
		// 将弧度转为角度
		if (after.getYDouble() < start.getYDouble()) {
			// Target above the start: asin already gives degrees clockwise from up; e.g. dx=1,
			// dy=-1 gives 45.
			angle = Math.toDegrees(angle);
		} else {
			// Level or below: the angle is mirrored to 180 minus it; e.g. dx=1, dy=1 gives 135,
			// dx=-1, dy=1 gives 225.
			angle = Math.toDegrees(Math.PI - angle);
		}

		return angle;
	}// 注意：android画布的x轴从左到右依次增大，y轴从上到下依次增大。

	// 计算点相对原点在屏幕上的位置
	public static float[] positionToCalculate(MapPoint point, int x_origin, int y_origin, int currentlevel, float mScale) {
		// toLevel is called on the caller's point, its return ignored, before the integer
		// coordinates are read.
		point.toLevel(currentlevel);
		// Offset from origin times scale; e.g. x=120, origin 100, scale 1.5 gives 30.
		float xPlus = (point.getXInt() - x_origin) * mScale;
		float yPlus = (point.getYInt() - y_origin) * mScale;
		return new float[] { xPlus, yPlus };
	}

	// 判断是否超出区域，超出时返回true
	public static boolean checkTheArea(float[] xy, int w_radius, int h_radius) {
		// Bounds are inclusive, so exactly ±radius counts as inside.
		if ((xy[0] < -w_radius) || (xy[0] > w_radius) || (xy[1] < -h_radius) || (xy[1] > h_radius)) {
			return true;
		}
		return false;
	}

	// 在矩形内居中绘制文字
	public static void paintMiddText(Canvas canvas, Paint paint, RectF rectF, String text, int textColor, int textSize) {
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// 计算使文字垂直居中的基线
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Centers the font box in the rect and subtracts the negative top; e.g. rect 0..100, top
		// -40, bottom 10 gives 25 + 40 = 65.
		int baseline = (int) (rectF.top + (rectF.bottom - rectF.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
		// 水平居中
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, rectF.centerX(), baseline, paint);
	}

	// 绘制实线
	public static void paintSolidLine(Canvas canvas, Paint paint, Path path, int lineWidth, int lineColor) {
		paint.setPathEffect(null);
		// A radius-5 corner effect rounds joints and replaces any dash effect left on the shared
		// Paint.
		paint.setPathEffect(new CornerPathEffect(5));
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}

	// 绘制虚线
	public static void paintDottedLine(Canvas canvas, Paint paint, Path path, int lineWidth, int lineColor, int offsetWidth, int interval) {
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		// Pattern is offsetWidth on, interval off, starting at phase 0.
		paint.setPathEffect(new DashPathEffect(new float[] { offsetWidth, interval }, 0));
		canvas.drawPath(path, paint);
	}

	public static void paintPoint(Canvas canvas, Paint paint, int pointWidth, int pointColor, float left, float top) {
		paint.setColor(pointColor);
		paint.setStrokeWidth(pointWidth);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPoint(left, top, paint);
	}
}
