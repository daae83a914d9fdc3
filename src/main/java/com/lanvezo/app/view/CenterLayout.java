/*
 * Centers every visible child within this group's measured box and shifts each one by its own left
 * and top margins. onMeasure first measures all children and sizes the group to the widest and
 * tallest child plus margin and padding, within the parent's constraints. onLayout then uses those
 * measured sizes to place each child.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CenterLayout extends ViewGroup{

	// padding
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int measuredWidth;
	private int measuredHeight;

	public CenterLayout(Context context) {
		super(context);
	}

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Only CenterLayoutParams are accepted, because onMeasure and onLayout cast every child's
		// params to that type to read its margins. generateLayoutParams wraps any other params in
		// one.
		return p instanceof CenterLayoutParams;
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams lp) {
		return new CenterLayoutParams(lp);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				CenterLayoutParams lp = (CenterLayoutParams) child.getLayoutParams();
				// A positive width in the params replaces the child's measured width when working
				// out the free space. The cast truncates the half, so a 400 px box and a 100 px
				// child give a left edge of 150 plus the margin.
				int cleft = paddingLeft + lp.marginLeft + (int) ((lp.width > 0 ? (measuredWidth - lp.width) : (measuredWidth - child.getMeasuredWidth())) / 2.0);
				int ctop = paddingTop + lp.marginTop + (int) ((lp.height > 0 ? (measuredHeight - lp.height) : (measuredHeight - child.getMeasuredHeight())) / 2.0);
				child.layout(cleft, ctop, cleft + child.getMeasuredWidth(), ctop + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int t_width = 0;
		int t_height = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				CenterLayoutParams lp = (CenterLayoutParams) child.getLayoutParams();
				int c_width = child.getMeasuredWidth() + lp.marginLeft;
				// Only the left and top margins are added, matching the only offsets onLayout
				// applies.
				int c_height = child.getMeasuredHeight() + lp.marginTop;
				t_width = Math.max(t_width, c_width);
				t_height = Math.max(t_height, c_height);
			}
		}
		t_width = t_width + paddingLeft + paddingRight;
		t_height = Math.max(t_height + paddingTop + paddingBottom, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(Math.max(t_width, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(t_height, heightMeasureSpec));
	}
	
}
