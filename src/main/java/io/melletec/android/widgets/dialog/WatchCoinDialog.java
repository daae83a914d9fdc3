/*
 * Shows a 300 dp wide dialog with an optional title, status line and hint, plus two text buttons.
 * Construction inflates the views; callers then configure them through chainable setters and
 * register left and right listeners. Button clicks pass the dialog itself to the listener and are
 * never dismissed here, so each listener decides whether to close it.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

public class WatchCoinDialog extends Dialog implements View.OnClickListener {
    private TextView watchStatusView;
    private TextView hintView;
    private TextView leftView;
    private TextView rightView;
    private TextView titleView;

    private Context context;
    private OnLeftClickListener leftListener;
    private OnRightClickListener rightListener;

    public WatchCoinDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    /**
     * Only the two buttons get click handling, and setCancelable(true) lets the back press close
     * the dialog.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_watch_coin, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        watchStatusView = (TextView) view.findViewById(R.id.tv_watch_status);
        hintView = (TextView) view.findViewById(R.id.tv_hint);
        leftView = (TextView) view.findViewById(R.id.tv_left);
        rightView = (TextView) view.findViewById(R.id.tv_right);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        setContentView(view);
        setCancelable(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Sets the width to 300 dp in pixels and leaves the gravity to the dialog style.
            lp.width = CommonUtils.dpToPx(300.0F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public WatchCoinDialog setLeftListener(OnLeftClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public WatchCoinDialog setRightListener(OnRightClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    /**
     * A null or empty status hides its view instead of setting any text.
     */
    public WatchCoinDialog setWatchStatus(String watch) {
        if (TextUtils.isEmpty(watch)) {
            watchStatusView.setVisibility(View.GONE);
        } else {
            watchStatusView.setText(watch);
        }
        return this;
    }

    public WatchCoinDialog setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Unlike the title and status setters, this sets the text even when it is empty, and only then
     * hides the view.
     */
    public WatchCoinDialog setHint(String hint) {
        hintView.setText(hint);
        if (TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        }
        return this;
    }

    public WatchCoinDialog setLeftText(String left) {
        leftView.setText(left);
        return this;
    }

    public WatchCoinDialog setRightText(String right) {
        rightView.setText(right);
        return this;
    }

    /**
     * Takes one of the View visibility constants: VISIBLE, INVISIBLE or GONE.
     */
    public WatchCoinDialog setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
        return this;
    }

    public WatchCoinDialog setLeftVisibility(int visibility) {
        leftView.setVisibility(visibility);
        return this;
    }

    /**
     * Passes the dialog to the listener so the listener can dismiss or update it; a click with no
     * listener set is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                if (leftListener != null) {
                    leftListener.onLeftClick(this);
                }
                break;
            case R.id.tv_right:
                if (rightListener != null) {
                    rightListener.onRightClick(this);
                }
                break;
        }
    }

    /**
     * Two separate single-method interfaces let callers set each button's handler independently.
     */
    public interface OnLeftClickListener {
        void onLeftClick(WatchCoinDialog dialog);
    }

    public interface OnRightClickListener {
        void onRightClick(WatchCoinDialog dialog);
    }
}
