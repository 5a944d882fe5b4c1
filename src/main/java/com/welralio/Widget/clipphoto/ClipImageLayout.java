/*
 * Stacks a zoomable image view and a ClipBorderView, both filling the layout, so the darkened mask
 * and frame sit over the image, while the clipped bitmap is taken from the image view. The side
 * margin is converted from dp to pixels once, in the constructor, and handed to the image view.
 */
package com.welralio.Widget.clipphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 一个ImageView和一个遮盖在ImageView上的ClipBorderView叠加而成，裁剪框之外的区域显示为半透明的遮盖
 */
public class ClipImageLayout extends RelativeLayout {

    private ZoomImageView clipImage;
    private ClipBorderView borderView;
    // 左右边距，单位dp，构造时转换为px
    private int horizontalPadding = 20;

    public Bitmap getClippedBitmap() {
        return clipImage.getClippedBitmap();
    }

    /**
     * GONE hides the mask and frame and also removes the overlay from layout; the image view is
     * not touched.
     */
    public void setClipGone() {
        borderView.setVisibility(View.GONE);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setImageBitmap(Bitmap bitmap) {
        clipImage.setImageBitmap(bitmap);
    }

    public void setImageviewRes(int resId) {
        clipImage.setImageDrawable(getResources().getDrawable(resId));
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipImage = new ZoomImageView(context);
        borderView = new ClipBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // addView add the clipImage firstly
        this.addView(clipImage, lp);
        // Children added later are drawn above earlier ones, so this order keeps the overlay on
        // top of the image.
        this.addView(borderView, lp);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                horizontalPadding, getResources().getDisplayMetrics());
        clipImage.setHorizontalPadding(horizontalPadding);
        clipImage.setHorizontalPadding(horizontalPadding);

    }

}
