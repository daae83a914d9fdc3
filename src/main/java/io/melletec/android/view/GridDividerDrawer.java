/*
 * Sizes and paints the gaps of a GridLayoutManager grid in either orientation. computeOffsets
 * gives every item spacing after its row, and the first row spacing before it. It splits
 * cross-axis spacing so each non-full-span item gets the same total inset, which keeps cells
 * equal. drawDividers walks the attached children, reads those insets back from the layout manager
 * and fills the gaps with the divider drawable. Both methods cast to grid types, so they require a
 * GridLayoutManager.
 */
package io.melletec.android.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDrawer extends DividerDrawer {

    public GridDividerDrawer(int horizontalSpacing, int verticalSpacing, int dividerColor) {
        super(horizontalSpacing, verticalSpacing, dividerColor);
    }

    @Override
    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // Nothing is painted without a drawable; the offsets still leave the gaps empty.
        if (divider == null) return;

        if (layoutManager.getChildCount() == 0) {
            return;
        }

        int spanCount = layoutManager.getSpanCount();
        int childCount = parent.getChildCount();
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Recovers horizontalSpacing from the child's side insets: with spanCount 3 and
                // spacing 30, each non-full item's insets sum to 40, and 40*3/4 = 30.
                float left = (float) (layoutManager.getLeftDecorationWidth(child) + layoutManager.getRightDecorationWidth(child)) * spanCount / (spanCount + 1);
                // In that case this is (1 + 30 - 30) / 2 = 0.5, which the int cast below drops.
                float withOfOffset = (1 + left - horizontalSpacing) / 2;
                // All operands are ints, so this is integer division: when the bottom inset equals
                // verticalSpacing it is (1 + 0) / 2 = 0.
                float alOfHeigh = (1 + layoutManager.getBottomDecorationHeight(child) - verticalSpacing) / 2;
                int pos = parent.getChildAdapterPosition(child);
                int spanSize = spanSizeLookup.getSpanSize(pos);
                int spanIndex = spanSizeLookup.getSpanIndex(pos, layoutManager.getSpanCount());
                boolean firstLine = layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount) == 0;

                //非第一行的首列 在上方画横向分割线
                if (!firstLine && spanIndex == 0) {
                    // One band per row, drawn by the row's first-column item, fills the
                    // verticalSpacing gap left by the previous row's bottom inset. It spans the
                    // parent minus the left inset on each side.
                    int leftXL = layoutManager.getLeftDecorationWidth(child);
                    int rightXL = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
                    int topXL = (int) (child.getTop() - alOfHeigh) - verticalSpacing;
                    int bottomXL = topXL + verticalSpacing;
                    divider.setBounds(leftXL, topXL, rightXL, bottomXL);
                    divider.draw(c);
                }
                //非最后一列 在右侧画竖向分割线
                if (spanIndex + spanSize != spanCount) {
                    // A horizontalSpacing-wide band from the child's right edge covers its right
                    // inset plus the next item's left inset: 10 + 20 = 30 for span indexes 0 and 1
                    // in the example.
                    int leftXL = (int) (child.getRight() + withOfOffset);
                    int rightXL = leftXL + horizontalSpacing;
                    int topXL = child.getTop();
                    if (!firstLine)
                        topXL = (int) (topXL - alOfHeigh);

                    int bottomXL = (int) (child.getBottom() + alOfHeigh);
                    divider.setBounds(leftXL, topXL, rightXL, bottomXL);
                    divider.draw(c);
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Mirror of the vertical branch with axes swapped: span groups are columns, the
                // top item of each later column draws a band to its left, and items not ending at
                // the last span draw one below.
                float with = (1 + layoutManager.getRightDecorationWidth(child) - horizontalSpacing) / 2;

                float top = (float) (layoutManager.getTopDecorationHeight(child) + layoutManager.getBottomDecorationHeight(child)) * spanCount / (spanCount + 1);
                float bottom = (top - verticalSpacing) / 2;

                int pos = parent.getChildAdapterPosition(child);
                int spanSize = spanSizeLookup.getSpanSize(pos);
                int spanIndex = spanSizeLookup.getSpanIndex(pos, layoutManager.getSpanCount());
                boolean firstLine = layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount) == 0;

                //非第一列的首行 在左侧画竖向分割线
                if (!firstLine && spanIndex == 0) {
                    int leftXL = (int) (child.getLeft() - with) - horizontalSpacing;
                    int rightXL = leftXL + horizontalSpacing;
                    int topXL = layoutManager.getRightDecorationWidth(child);
                    int bottomXL = parent.getHeight() - layoutManager.getTopDecorationHeight(child);
                    divider.setBounds(leftXL, topXL, rightXL, bottomXL);
                    divider.draw(c);
                }
                //非最后一行 在下方画横向分割线
                if (spanIndex + spanSize != spanCount) {
                    int leftXL = child.getLeft();
                    if (!firstLine)
                        leftXL = (int) (leftXL - with);

                    int rightXL = (int) (child.getRight() + bottom);

                    int topXL = (int) (child.getBottom() + with);
                    int bottomXL = topXL + horizontalSpacing;
                    divider.setBounds(leftXL, topXL, rightXL, bottomXL);
                    divider.draw(c);
                }
            }
        }
    }

    @Override
    public void computeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            //列表中的第一行 需要 head header
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount) == 0) {
                outRect.top = verticalSpacing;
            }
            // Every row gets a bottom inset and the first row also a top one, so verticalSpacing
            // sits above, between and below all rows.
            outRect.bottom = verticalSpacing;
            if (layoutParams.getSpanSize() == spanCount) {
                outRect.left = horizontalSpacing;
                outRect.right = horizontalSpacing;
            } else {
                // Other items share spacing*(n+1)/n between left and right, shrinking every cell
                // equally. With spanCount 3 and spacing 30, index 0 gets 30 and 10, index 1 gets
                // 20 and 20, and index 2 gets 10 and 30, giving 30 at both edges and between
                // neighbours.
                float left = (spanCount - layoutParams.getSpanIndex()) / (float) spanCount;
                outRect.left = (int) (left * horizontalSpacing);
                outRect.right = (int) ((float) horizontalSpacing * (spanCount + 1) / (float) spanCount - outRect.left);
            }
        } else {
            //列表中的第一列
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount) == 0) {
                // The horizontal case mirrors this: span groups are columns, the first gets a left
                // inset, all get a right inset, and top and bottom are split by span index.
                outRect.left = horizontalSpacing;
            }
            outRect.right = horizontalSpacing;
            if (layoutParams.getSpanSize() == spanCount) {
                outRect.top = verticalSpacing;
                outRect.bottom = verticalSpacing;
            } else {
                float left = (spanCount - layoutParams.getSpanIndex()) / (float) spanCount;
                outRect.top = (int) (left * verticalSpacing);
                outRect.bottom = (int) ((float) verticalSpacing * (spanCount + 1) / (float) spanCount - outRect.top);
            }
        }
    }
}
