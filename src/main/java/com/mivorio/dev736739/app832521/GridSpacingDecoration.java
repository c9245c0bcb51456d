package com.mivorio.dev736739.app832521;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of a grid: half the margin on each side of a cell, so that neighbouring cells
 * stand the whole margin apart. The margin is given in dp.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfMargin;

    public GridSpacingDecoration(Context context, float marginDp) {
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, context.getResources().getDisplayMetrics());
        halfMargin = Math.round(margin / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfMargin, halfMargin, halfMargin, halfMargin);
    }
}
