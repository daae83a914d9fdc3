/*
 * Holds the spacing and optional divider drawable shared by grid divider strategies. It declares
 * the two hooks a RecyclerView item decoration calls: one sets each item's offsets, the other
 * paints dividers into the gaps those offsets leave.
 */
package io.melletec.android.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class DividerDrawer {
    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected Drawable divider;

    public DividerDrawer(int horizontalSpacing, int verticalSpacing, int dividerColor) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        // A transparent color leaves divider null, so subclasses can skip painting entirely.
        if (dividerColor != Color.TRANSPARENT) {
            divider = new ColorDrawable(dividerColor);
        }
    }

    abstract void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state);

    abstract void computeOffsets(Rect outRect, View view, RecyclerView parent,
                                 RecyclerView.State state);

}
