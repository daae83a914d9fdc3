/*
 * A SwipeRefreshLayout that lets sideways swipes pass to its children and decides whether its
 * content can still scroll up by checking views registered from outside. ACTION_DOWN records the
 * start point. Each later ACTION_MOVE compares the horizontal and vertical travel, and once the
 * drag counts as horizontal the layout stops intercepting until the gesture ends. canChildScrollUp
 * checks scrollingView first and then listView, and hands off to the superclass only when
 * scrollingView is null and listView is neither an AbsListView nor a RecyclerView.
 */
package io.melletec.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	/**
	 * Device-scaled distance in pixels that sideways travel must exceed before a drag counts as
	 * horizontal.
	 */
	private final int touchSlop;
	private float downY = 0, downX = 0;
	/**
	 * Set by the first qualifying move and cleared only on DOWN, UP or CANCEL, so later moves in
	 * the same gesture skip the distance test.
	 */
	private boolean isHorizontalDrag = false;
	private View listView = null;
	private View scrollingView = null;

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downX = event.getX();
				isHorizontalDrag = false;
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isHorizontalDrag = false;
				break;

			case MotionEvent.ACTION_MOVE:
				if (isHorizontalDrag) {
					return false;
				}

				float yDistance = event.getY() - downY;
				float xDistance = Math.abs(event.getX() - downX);
				yDistance = Math.abs(yDistance);

				// Example with a slop of 24: 30 px sideways and 10 px down gives 30 > 24 and 30 >
				// 10, so the gesture is left to the children.
				if (xDistance > touchSlop && xDistance > yDistance) {
					isHorizontalDrag = true;
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	public void setListViewContained(View view) {
		listView = view;
	}

	public void setScrollingViewContained(View view) {
		scrollingView = view;
	}

	@Override
	public boolean canChildScrollUp() {
		if (scrollingView != null) {
			// A positive scrollY means content sits above the visible area, so a pull must scroll
			// it back rather than start a refresh.
			if (scrollingView.getScrollY() > 0) {
				return true;
			}

			if (listView != null && listView instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) listView;
				// An empty list reports false; otherwise it can scroll up if the first visible
				// item is past position 0 or the first child's top has moved above the top
				// padding.
				return absListView.getChildCount() > 0
					&& (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
					.getTop() < absListView.getPaddingTop());
			} else if (listView != null && listView instanceof RecyclerView) {
				return listView.canScrollVertically(-1);
			} else {
				// With scrollingView at its top and no recognised list, the layout reports it is
				// at the top without asking the superclass, so a pull can start a refresh.
				return false;
			}
		} else {
			if (listView != null && listView instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) listView;
				return absListView.getChildCount() > 0
					&& (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
					.getTop() < absListView.getPaddingTop());
			} else if (listView != null && listView instanceof RecyclerView) {
				return listView.canScrollVertically(-1);
			}
		}
		return super.canChildScrollUp();
	}
}
