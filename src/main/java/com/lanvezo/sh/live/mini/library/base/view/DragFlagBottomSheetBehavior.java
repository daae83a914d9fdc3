/*
 * A bottom-sheet behavior whose user dragging can be switched off. Each touch and nested-scroll
 * callback checks dragEnabled first. When it is false, the callback returns false or does nothing,
 * so the sheet takes no touches and consumes no nested scrolls. When it is true, the call passes
 * to BottomSheetBehavior unchanged. State changes made in code are not affected.
 */
package com.lanvezo.sh.live.mini.library.base.view;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragFlagBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V>{
    /**
     * Starts false, so a newly created behavior ignores drags until setDragEnabled(true) is
     * called.
     */
    private boolean dragEnabled = false;

    public DragFlagBottomSheetBehavior(){ super();}

    public DragFlagBottomSheetBehavior(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * Switching this off during a gesture makes later events return false, and a nested scroll
     * that already started does not get its onStopNestedScroll forwarded.
     */
    public void setDragEnabled(boolean enabled){
        this.dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if(!dragEnabled){
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        if(!dragEnabled){
            return false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        if(dragEnabled){
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning false declines the nested scroll, so the coordinator skips this behavior's
        // pre-scroll and stop callbacks for that scroll.
        if(!dragEnabled){
            return false;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        if(dragEnabled){
            super.onStopNestedScroll(coordinatorLayout, child, target);
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if(!dragEnabled){
            return false;
        }
        return super.onTouchEvent(parent, child, event);
    }
}
