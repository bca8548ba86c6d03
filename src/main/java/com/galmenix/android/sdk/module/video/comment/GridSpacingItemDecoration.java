/*
 * Adds grid gaps between RecyclerView items: the horizontal spacing is split by column so that
 * adjacent items together leave about `spacing` pixels while the outer columns stay flush with the
 * edges. Every row after the first also gets a fixed top gap.
 */
package com.galmenix.android.sdk.module.video.comment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private int topSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, int topSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of 0/20,
        // 10/10 and 20/0. Each inner gap therefore sums to 30. Integer division can round this for
        // other values.
        outRect.left = spacing * column / spanCount; // column * ((1f / spanCount) * spacing)
        outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /	spanCount) * spacing)
        // Positions below spanCount form the first row, so that row starts without a top offset.
        if (position >= spanCount) {
            outRect.top = topSpacing; // item top
        }
    }
}
