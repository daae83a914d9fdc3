/*
 * A FrameLayout that pans and pinch-zooms one content view. setupContent must run before any touch
 * or scale call, because it sets the base size, the zoom bounds and contentView, which the scroll
 * clamping reads. Single-finger moves go through handleTouch to scrollWithinBounds, which scrolls
 * by the finger delta but pulls any content edge that has crossed a screen edge back to it.
 * Multi-pointer events feed a ScaleGestureDetector; its listener sets the scale on every child,
 * recomputes the scaled size and clamps the scroll. lastGestureTime blocks single-finger drags for
 * 100 ms after a pinch or scale change.
 */
package io.melletec.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.Logger;

public class PowerfulLayout extends FrameLayout {

	/**
	 * Unscaled content size from setupContent; the scaled sizes equal these times the current
	 * scale and act as the scroll limits.
	 */
	private int baseWidth;
	private int baseHeight;
	private int scaledWidth;
	private int scaledHeight;

	private ScaleGestureDetector scaleDetector = null;
	private boolean canDrag = true;
	private View contentView;

	/**
	 * Raised to 3.2 in setupContent on large-width screens.
	 */
	private float maxScale = 2.5f;
	private float minScale = 1.0f;
	/**
	 * Scale being applied during a pinch; committedScale is the base that each onScale step starts
	 * from, and it changes only at pinch end or in applyScale.
	 */
	private float scale;
	private float committedScale = 1.0f;

	private int lastX;
	private int lastY;
	private int currentX;
	private int currentY;
	private long lastGestureTime;

	public PowerfulLayout(Context context) {
		super(context);
		setupScaleDetector(context);
	}

	public PowerfulLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupScaleDetector(context);
	}

	public PowerfulLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupScaleDetector(context);
	}

	private void setupScaleDetector(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void setupContent(int contentWidth, int contentHeight, @NonNull View contentView) {
		scaledWidth = baseWidth = contentWidth;
		scaledHeight = baseHeight = contentHeight;
		this.contentView = contentView;

		// Example: screen height 1920 and content height 2400 give 0.8, so zooming out stops once
		// the content exactly fills the screen height; content 1000 tall gives 1.92, which is
		// capped to 1.
		minScale = (float) CommonUtils.getScreenHeight() / baseHeight;
		Logger.info("MIN_SCALE = " + minScale);
		if (minScale > 1) {
			minScale = 1f;
		}

		if (CommonUtils.isLargeScreenWidth()) {
			maxScale = 3.2f;
		}
	}

	public void scrollOffset(int offsetX, int offsetY) {
		scrollBy(offsetX, offsetY);
	}

	public void applyScale(float scale) {
		this.scale = scale;

		// An out-of-range value is only clamped into scale and committedScale; the children and
		// scaled sizes keep their previous values. For example, 4.0 with a maximum of 2.5 stores
		// 2.5.
		if (!(this.scale >= minScale && this.scale <= maxScale)) {
			if (Math.abs(this.scale) < minScale) {
				this.scale = minScale;
			}
			if (Math.abs(this.scale) > maxScale) {
				this.scale = maxScale;
			}
		} else {

			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setScaleX(this.scale);
				getChildAt(i).setScaleY(this.scale);
			}

			// Example: scale 1.5 and baseWidth 1000 give scaledWidth 1500.
			scaledWidth = (int) (Math.abs(this.scale) * baseWidth);
			scaledHeight = (int) (Math.abs(this.scale) * baseHeight);
			clampScroll();
		}

		committedScale = this.scale;
		lastGestureTime = System.currentTimeMillis();
	}

	/**
	 * Distances are finger deltas, where a positive value scrolls the content left or up. x and y
	 * are the content's on-screen origin, and each edge branch replaces the plain scroll with one
	 * that puts that edge back on the screen edge.
	 */
	public void scrollWithinBounds(int distanceX, int distanceY) {
		int x, y;
		boolean clampY;

		int[] cords = new int[2];
		contentView.getLocationOnScreen(cords);
		x = cords[0];
		y = cords[1];

		clampY = true;

		// The left edge is at or right of the screen's left while the finger drags right;
		// scrolling by x brings it back to 0 and drops horizontal motion, and vertical motion
		// passes only when not at a vertical limit.
		if (x >= 0 && distanceX < 0) {
			if (y >= 0 || Math.abs(y) >= (scaledHeight - CommonUtils.getScreenHeight())) {
				scrollBy(x, 0);
			} else {
				scrollBy(x, distanceY);
			}

			distanceX = 0;
			clampY = false;
		}

		if (Math.abs(x) >= (scaledWidth - CommonUtils.getScreenWidth()) && distanceX > 0) {

			// Overshoot past the right limit. Example: scaledWidth 1500 and screen 1080 give a
			// limit of 420; x = -450 gives diff 30, and scrolling by -30 returns x to -420.
			int diff = Math.abs(x) - (scaledWidth - CommonUtils.getScreenWidth());
			if (y >= 0 || Math.abs(y) >= (scaledHeight - CommonUtils.getScreenHeight())) {
				scrollBy((-1 * diff), 0);
			} else {
				scrollBy((-1 * diff), distanceY);
			}

			distanceX = 0;
			clampY = false;
		}

		if (y >= 0 && distanceY < 0) {
			scrollBy(distanceX, y);
			clampY = false;
		}

		if (Math.abs(y) >= (scaledHeight - CommonUtils.getScreenHeight()) && distanceY > 0) {

			// Skipped when the content is shorter than the screen, since a negative limit would
			// push it the wrong way.
			if (scaledHeight >= CommonUtils.getScreenHeight()) {
				scrollBy(distanceX, (-1 * (Math.abs(y) - (scaledHeight - CommonUtils.getScreenHeight()))));
			}

			clampY = false;
		}

		// No edge branch fired, so the drag is applied as given.
		if (clampY) {
			scrollBy(distanceX, distanceY);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Non-move events go to handleTouch so DOWN records the start point and resets canDrag
		// even while a child receives the gesture; they are never intercepted.
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			handleTouch(event);
			return false;
		} else {
			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					lastX = (int) event.getX();
					lastY = (int) event.getY();

					break;

				case MotionEvent.ACTION_MOVE:

					currentX = (int) event.getX();
					currentY = (int) event.getY();

					boolean intercept = true;
					// Uses a raw 5-pixel threshold per event. Since lastX and lastY advance on
					// every move, slow drags of under 5 px per event are never intercepted.
					if (Math.abs(lastX - currentX) < 5 && Math.abs(lastY - currentY) < 5) {
						intercept = false;
					}

					lastX = currentX;
					lastY = currentY;
					return intercept;

				default:
					break;
			}
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With two or more pointers, dragging is disabled and the event is passed to the scale
		// detector.
		if (event.getPointerCount() > 1) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					canDrag = false;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					canDrag = false;

					break;

				case MotionEvent.ACTION_POINTER_UP:
					lastGestureTime = System.currentTimeMillis();
					break;

				case MotionEvent.ACTION_MOVE:
					break;

				default:
					break;

			}
			return scaleDetector.onTouchEvent(event);
		} else {
			// Drags start only 100 ms after the last pinch. canDrag is set back to true by
			// handleTouch, which onInterceptTouchEvent also calls for non-move events.
			if ((System.currentTimeMillis() - lastGestureTime > 100) && canDrag) {
				handleTouch(event);
				return true;
			}
		}
		return false;
	}

	private void handleTouch(MotionEvent event) {
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				canDrag = true;
				lastX = (int) event.getX();
				lastY = (int) event.getY();

				break;

			case MotionEvent.ACTION_UP:
				canDrag = true;
				break;

			case MotionEvent.ACTION_MOVE:
				currentX = (int) event.getX();
				currentY = (int) event.getY();

				// Delta is last minus current, so a finger moving 20 px right gives -20 and the
				// content follows the finger.
				scrollWithinBounds((lastX - currentX), (lastY - currentY));

				lastX = currentX;
				lastY = currentY;
				canDrag = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Because onScale returns false, the detector keeps its previous span from the last handled
	 * event, so the span difference is the total change since the pinch began.
	 */
	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			committedScale = scale;
			lastGestureTime = System.currentTimeMillis();
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float previousSpan = detector.getPreviousSpan();
			float currentSpan = detector.getCurrentSpan();

			if (currentSpan < previousSpan) {
				// Example: committedScale 1.0 and a span that grew 200 px since the pinch began
				// give 1.2.
				scale = committedScale - (previousSpan - currentSpan) / 1000f;
			} else {
				scale = committedScale + (currentSpan - previousSpan) / 1000f;
			}

			if (!(scale >= minScale && scale <= maxScale)) {
				if (Math.abs(scale) < minScale) {
					scale = minScale;
				}
				if (Math.abs(scale) > maxScale) {
					scale = maxScale;
				}
			} else {

				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setScaleX(scale);
					getChildAt(i).setScaleY(scale);
				}

				scaledWidth = (int) (Math.abs(scale) * baseWidth);
				scaledHeight = (int) (Math.abs(scale) * baseHeight);
				clampScroll();
			}
			return false;
		}
	}

	/**
	 * Applies the same edge corrections as scrollWithinBounds without a drag delta; it is used
	 * after a scale change moves the content.
	 */
	private void clampScroll() {
		int x, y;
		int[] cords = new int[2];
		contentView.getLocationOnScreen(cords);
		x = cords[0];
		y = cords[1];

		if (x >= 0) {
			scrollBy(x, 0);
		}

		if (Math.abs(x) >= (scaledWidth - CommonUtils.getScreenWidth())) {
			scrollBy((-1 * (Math.abs(x) - (scaledWidth - CommonUtils.getScreenWidth()))), 0);
		}

		if (y >= 0) {
			scrollBy(0, y);
		} else if (Math.abs(y) >= (scaledHeight - CommonUtils.getScreenHeight()) &&
			(scaledHeight >= CommonUtils.getScreenHeight())) {
			scrollBy(0, (-1 * (Math.abs(y) - (scaledHeight - CommonUtils.getScreenHeight()))));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the first child is measured and laid out against its margins, and its LayoutParams
		// must be MarginLayoutParams.
		if (getChildCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		boolean remeasure = false;
		final View view = getChildAt(0);
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

		final int hPadding = lp.leftMargin + lp.rightMargin + getPaddingLeft() + getPaddingRight();
		final int vPadding = lp.topMargin + lp.bottomMargin + getPaddingTop() + getPaddingBottom();

		int minHeight = Math.max(vPadding, getSuggestedMinimumHeight());
		int minWidth = Math.max(hPadding, getSuggestedMinimumWidth());

		// Let the child be as large as it wants in both directions
		int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
		view.measure(childWidthSpec, childHeightSpec);

		int childState;
		// getMeasuredState and combineMeasuredStates exist only from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			childState = combineMeasuredStates(0, view.getMeasuredState());
		} else {
			childState = 0;
		}

		int maxWidth = Math.max(minWidth, view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
		int maxHeight = Math.max(Math.max(minHeight,
			view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin),
			getSuggestedMinimumHeight());

		int measuredWidth = ViewCompat.resolveSizeAndState(Math.max(maxWidth, getSuggestedMinimumWidth()),
			widthMeasureSpec, childState);
		// The child's state is shifted into the height slot so that resolveSizeAndState reports
		// height-too-small flags.
		int measuredHeight = ViewCompat.resolveSizeAndState(maxHeight, heightMeasureSpec,
			childState << MEASURED_HEIGHT_STATE_SHIFT);
		setMeasuredDimension(measuredWidth, measuredHeight);

		// Stretch the child to fill this layout if it came out smaller
		int height = childHeightSpec;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
			&& view.getMeasuredHeight() < measuredHeight - vPadding) {
			height = MeasureSpec.makeMeasureSpec(measuredHeight - vPadding, MeasureSpec.EXACTLY);
			// The child is measured a second time only when the stretched spec differs from the
			// first one.
			if (height != childHeightSpec) {
				remeasure = true;
			}
		}

		int width = childWidthSpec;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
			&& view.getMeasuredWidth() < measuredWidth - hPadding) {
			width = MeasureSpec.makeMeasureSpec(measuredWidth - hPadding, MeasureSpec.EXACTLY);
			if (width != childWidthSpec) {
				remeasure = true;
			}
		}

		if (remeasure) {
			view.measure(width, height);
		}
	}
}
