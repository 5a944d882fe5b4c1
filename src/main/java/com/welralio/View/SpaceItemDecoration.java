/*
 * Adds a bottom gap of spacingDp, converted to pixels on each call, below every item the
 * RecyclerView lays out.
 */
package com.welralio.View;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welralio.Util.ScreenUtils;

/**
 * 在子项底部添加间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacingDp;

    public SpaceItemDecoration(int spacingDp) {
        this.spacingDp = spacingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildLayoutPosition(view);

        // -1 is RecyclerView.NO_POSITION, so views with no adapter position get no gap.
        if (parent.getChildAdapterPosition(view) != -1) {
            outRect.bottom = ScreenUtils.dpToPx(spacingDp);
        }
    }

}
