/*
 * Fixed-size confirmation dialog with title, current, consume and error texts and one confirm
 * button, all configured through chainable setters. The views exist from the constructor onward,
 * so the setters can be called before show. A confirm tap is passed to the listener along with the
 * dialog, which stays open unless the listener dismisses it.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

public class MessageConfirmDialog extends Dialog {
    private TextView titleView;

    private TextView currentView;

    private TextView consumeView;

    /**
     * Error line: setErrText is the only method here that shows it; otherwise it keeps the
     * visibility given in the layout.
     */
    private TextView errView;

    private TextView confirmView;

    private ConfirmListener confirmListener;

    private Context context;

    public MessageConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message_confirm, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        currentView = (TextView) view.findViewById(R.id.tv_current);
        consumeView = (TextView) view.findViewById(R.id.tv_consume);
        errView = (TextView) view.findViewById(R.id.tv_err);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the confirm button does nothing and the dialog stays open.
                if (confirmListener != null) {
                    confirmListener.onConfirm(v, MessageConfirmDialog.this);
                }
            }
        });
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window gets a fixed width of 250 dp and height of 220 dp, converted by
            // CommonUtils.dpToPx, whatever the content size.
            attributes.width = CommonUtils.dpToPx(250.0F);
            attributes.height = CommonUtils.dpToPx(220.0F);
            window.setAttributes(attributes);
        }
    }


    public MessageConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public MessageConfirmDialog setCurrentText(String current) {
        currentView.setText(current);
        return this;
    }

    public MessageConfirmDialog setConsumeText(String consume) {
        consumeView.setText(consume);
        return this;
    }

    /**
     * Setting an error text also makes the error line visible; no setter here hides it again.
     */
    public MessageConfirmDialog setErrText(String err) {
        errView.setText(err);
        errView.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageConfirmDialog setConfirmText(String confirmText) {
        confirmView.setText(confirmText);
        return this;
    }

    public MessageConfirmDialog setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Takes a View visibility constant such as View.GONE, which lets a caller show the dialog with
     * no confirm action.
     */
    public MessageConfirmDialog setConfirmVisibility(int visibility) {
        confirmView.setVisibility(visibility);
        return this;
    }

    public interface ConfirmListener {
        void onConfirm(View v, MessageConfirmDialog dialog);
    }
}
