/*
 * Item decoration that converts dp spacing to pixels and hands both offset computation and divider
 * painting to a drawer chosen from the RecyclerView's layout manager. The drawer is created lazily
 * on whichever callback runs first and is reused after that. For a layout manager that is not a
 * GridLayoutManager none is created, so no offsets or dividers are added, and creation is retried
 * on every call.
 */
package io.melletec.android.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.melletec.android.utils.CommonUtils;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    private int color;
    private DividerDrawer drawer;

    public GridDividerDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = CommonUtils.dpToPx(horizontalSpacing);
        this.verticalSpacing = CommonUtils.dpToPx(verticalSpacing);
    }

    public GridDividerDecoration(int horizontalSpacing, int verticalSpacing, int color) {
        this(horizontalSpacing, verticalSpacing);
        // With the two-argument constructor color stays 0, which equals Color.TRANSPARENT, so the
        // drawer gets no divider drawable and only spacing is applied.
        this.color = color;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawer == null) {
            drawer = createDrawer(parent.getLayoutManager());
        }
        if (drawer != null) {
            drawer.drawDividers(c, parent, state);
        }
        super.onDraw(c, parent, state);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (drawer == null) {
            drawer = createDrawer(parent.getLayoutManager());
        }
        if (drawer != null) {
            drawer.computeOffsets(outRect, view, parent, state);
        }
    }

    private DividerDrawer createDrawer(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return new GridDividerDrawer(horizontalSpacing, verticalSpacing, color);
        } else {
            return null;
        }
    }

}
