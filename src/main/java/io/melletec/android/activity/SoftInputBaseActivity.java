/*
 * Hides the soft keyboard when a finished touch lands outside the focused EditText, and can report
 * keyboard open and close to a ToggleListener. dispatchTouchEvent checks each ACTION_UP against
 * the focused view's bounds, then always passes the event on. onResume attaches a layout listener
 * to the decor view. While listening is true, that listener waits 200 ms after a layout change and
 * then compares the visible display frame with the root view's bottom. onStop detaches the
 * listener again.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import io.melletec.android.callback.ToggleListener;
import io.melletec.android.utils.Logger;

public class SoftInputBaseActivity extends AppCompatActivity {

    protected boolean hideOnTouch = true;
    /**
     * The two mode values only need to differ: any value other than modeRaw selects
     * window-relative event coordinates in isTouchOutside.
     */
    protected final int modeRaw = 110; // 以屏幕宽高为参考
    protected final int modeRelative = 120; // 以控件宽高为参考

    private int coordinateMode = modeRelative;
    private boolean listening = false;
    /**
     * Set when a delayed keyboard check is queued and cleared when it runs, so a burst of layout
     * changes produces a single check.
     */
    private boolean handlerRunning = false;
    private ToggleListener keyboardListener = null;
    private View.OnLayoutChangeListener layoutListener = null;

    protected void setHideOnTouch(boolean hideOnTouch) {
        this.hideOnTouch = hideOnTouch;
    }

    protected void setCoordinateMode(int coordinateMode) {
        this.coordinateMode = coordinateMode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (!hideOnTouch)
            return super.dispatchTouchEvent(motionEvent);

        // Only ACTION_UP is inspected, so a drag that ends inside the field leaves the keyboard up
        // even if it started outside.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            View focusView = getCurrentFocus();
            if (isTouchOutside(focusView, motionEvent)) {
                hideSoftInput(focusView);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    private boolean isTouchOutside(View focusView, MotionEvent motionEvent) {
        // A missing focus or a focused view that is not an EditText yields false, so only text
        // fields trigger hiding.
        if (focusView != null && focusView instanceof EditText) {
            int[] points = {0, 0};
            focusView.getLocationInWindow(points);
            int left = points[0];
            int top = points[1];
            int bottom = top + focusView.getHeight();
            int right = left + focusView.getWidth();

            float curX = 0;
            float curY = 0;
            if (coordinateMode == modeRaw) {
                curX = motionEvent.getRawX();
                curY = motionEvent.getRawY();
            } else {
                curX = motionEvent.getX();
                curY = motionEvent.getY();
            }
            // Bounds are exclusive: with left 100 and width 300, right is 400, so a touch at x 400
            // counts as outside and hides the keyboard.
            if (
                (curX > left && curX < right)
                        && (curY > top && curY < bottom)
                ) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    protected void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            Logger.info("关闭软键盘");
        }
    }

    protected void showSoftInput2(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT); // SHOW_IMPLICIT 隐式打开键盘
        }
    }

    protected void setKeyboardListener(ToggleListener listener) {
        keyboardListener = listener;
    }

    protected void setListening(boolean isListening) {
        this.listening = isListening;
    }

    protected boolean isListening() {
        return listening;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is built once and reused, so onStop removes the same instance that onResume
        // added.
        if (layoutListener == null) {
            layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!listening) {
                        return;
                    }

                    if (handlerRunning) {
                        Logger.info("isHandlerRunning return");
                        return;
                    }

                    handlerRunning = true;
                    // The check runs 200 ms after the layout change, which gives the window time
                    // to settle before the visible frame is measured.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isKeyboardVisible(view)) {
                                Logger.info("键盘弹出");
                                if (keyboardListener != null) {
                                    keyboardListener.onOpen();
                                }

                            } else {
                                Logger.info("键盘隐藏");
                                if (keyboardListener != null) {
                                    keyboardListener.onClose();
                                }
                            }
                            // The flag is cleared only after the check, so layout changes during
                            // the delay are dropped rather than queued.
                            handlerRunning = false;
                        }
                    }, 200);
                }
            };
        }
        if (layoutListener != null) {
            getWindow().getDecorView().addOnLayoutChangeListener(layoutListener);
        }
    }

    private boolean isKeyboardVisible(View rootView) {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // Example: at density 2.0 the threshold is 200 px; a root bottom of 1920 with a visible
        // frame ending at 1100 gives 820, so the keyboard counts as visible.
        float heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        return heightDiff > 100 * dm.density;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching here means no new keyboard checks are queued while the activity is stopped.
        if (layoutListener != null) {
            getWindow().getDecorView().removeOnLayoutChangeListener(layoutListener);
        }
    }
}
