/*
 * Message dialog with an optional title and OK and cancel buttons, built late. The chainable
 * setters only store values, and showDialog inflates the layout, applies those values, wires the
 * buttons to the ConfirmListener and shows the window. The dialog is not cancelable, so it closes
 * through its buttons or a call to dismiss. After dismiss the instance holds neither context nor
 * callback, so each showing needs a new dialog.
 */
package io.melletec.android.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.ConfirmListener;
import io.melletec.android.utils.CommonUtils;

/**
 * 消息通知
 */
public class MessageDialog extends Dialog {

    private ConfirmListener callback = null;
    private String message = null;
    private String title = "";
    private String okText = "";
    private String cancelText = "";
    private boolean cancelHidden = false;
    private Drawable cancelBackground = null;
    private Drawable okBackground = null;
    private TextView titleView;
    private TextView messageView;
    private TextView okView;
    private TextView cancelView;
    /**
     * When false, OK runs the callback but leaves the dialog open.
     */
    private boolean dismissOnOk = true;
    private Context context;

    public MessageDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public void showDialog() {
        // Nothing is shown without a message or while the activity is finishing; because of the
        // cast, context must be an Activity.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (((Activity) context).isFinishing()) {
            return;
        }

        setContentView(R.layout.view_message_dialog);
        setCancelable(false);
        // The views are looked up only here, so updateOkText and setCancelVisibility work only
        // after showDialog has run.
        titleView = (TextView) findViewById(R.id.message_text_title);
        messageView = (TextView) findViewById(R.id.message_text);
        okView = (TextView) findViewById(R.id.message_ok);
        cancelView = (TextView) findViewById(R.id.message_cancel);

        // The setters reject empty strings, so these checks see either the initial empty value,
        // which keeps the layout's default, or real text.
        if (title.length() > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        messageView.setText(message);
        if (okText.length() > 0) {
            okView.setText(okText);
        }
        if (cancelText.length() > 0) {
            cancelView.setText(cancelText);
        }
        if(okBackground != null) {
            okView.setBackground(okBackground);
        }

        if(cancelBackground != null) {
            cancelView.setBackground(cancelBackground);
        }

        if (cancelHidden) {
            cancelView.setVisibility(View.GONE);
        }

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, because dismiss clears the callback field.
                if (callback != null) {
                    callback.onConfirm();
                }
                if (dismissOnOk) {
                    dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel always closes the dialog after notifying the callback, whatever
                // dismissOnOk says.
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only the width is fixed, at 250 dp; the height keeps the window's own setting.
        attributes.width = CommonUtils.dpToPx(250.0F);
        window.setAttributes(attributes);
        show();
    }

    /**
     * 修改提交按钮文字
     */
    public void updateOkText(String okText) {
        // An empty text is ignored and the current label stays.
        if (!TextUtils.isEmpty(okText)) {
            okView.setText(okText);
        }
    }

    /**
     * 设置取消提示显示隐藏
     */
    public void setCancelVisibility(int visibility) {
        cancelView.setVisibility(visibility);
    }

    public MessageDialog setOkText(String okText) {
        if (!TextUtils.isEmpty(okText)) {
            this.okText = okText;
        }
        return this;
    }

    public MessageDialog setCancelText(String cancelText) {
        if (!TextUtils.isEmpty(cancelText)) {
            this.cancelText = cancelText;
        }
        return this;
    }

    public MessageDialog setOkBackground(Drawable drawable) {
        this.okBackground = drawable;
        return this;
    }

    public MessageDialog setCancelBackground(Drawable cancelBackground) {
        this.cancelBackground = cancelBackground;
        return this;
    }

    public MessageDialog hideCancel() {
        this.cancelHidden = true;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

    public MessageDialog setCallback(ConfirmListener callback) {
        this.callback = callback;
        return this;
    }

    public MessageDialog setDismissOnOk(boolean dismissOnOk) {
        this.dismissOnOk = dismissOnOk;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the Activity and listener references once the dialog has closed; create a new
        // MessageDialog to show another message.
        context = null;
        callback = null;
    }

}
