/*
 * Lays out as a square whose side equals the width it is given.
 */
package com.welralio.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {


    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Its own size is measured only to learn the available width, which becomes an EXACTLY
        // spec for both dimensions; with 300 px available the children get a 300 by 300 box, and
        // an UNSPECIFIED width gives a side of 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),  getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();  //获取实际宽度
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);   //以宽度作为宽高的精确测量值，保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
