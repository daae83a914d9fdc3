/*
 * Adds grid spacing: every item gets a left gap and a bottom gap, converted from dp once in the
 * constructor, and items in the first column lose the left gap so rows start flush.
 */
package io.melletec.android.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.melletec.android.utils.CommonUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int leftSpacing;
	private int bottomSpacing;
	private int spanCount;

	public SpacingItemDecoration(int horizontalSpace, int verticalSpace, int spans) {
		leftSpacing = CommonUtils.dpToPx(horizontalSpace);
		bottomSpacing = CommonUtils.dpToPx(verticalSpace);
		spanCount = spans;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = leftSpacing;
		outRect.bottom = bottomSpacing;

		final int itemPosition = parent.getChildLayoutPosition(view);

		// spanCount must be nonzero. Example: with 3 spans, positions 0, 3 and 6 start rows and
		// get no left gap.
		if (itemPosition % spanCount == 0) {
			outRect.left = 0;
		}
	}
}
