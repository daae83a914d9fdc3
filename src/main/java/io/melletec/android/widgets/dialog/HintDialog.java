/*
 * A small 250x140dp status dialog, built in the constructor with a status text and a confirm
 * button. Chained setters change the texts, the button background, the button visibility and the
 * listener. The confirm button does not close the dialog; it passes the view and this dialog to
 * the listener, which decides what to do. showAutoDismiss shows the dialog and has dismissHandler
 * close it three seconds later.
 */
package io.melletec.android.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

/**
 * 提示弹窗
 */

public class HintDialog extends Dialog {

    private Context context;

    private TextView statusText;
    private TextView confirmButton;

    private OnHintClickListener listener;

    public HintDialog(@NonNull Context context) {
        // Uses the LoadingDialog style, unlike the other content dialogs here, which use dialog.
        super(context, R.style.LoadingDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
        statusText = (TextView) view.findViewById(R.id.tv_receive_status);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping confirm does nothing, and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm(v, HintDialog.this);
                }
            }
        });
        setContentView(view);
        setCancelable(true);
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = CommonUtils.dpToPx(250);  // 宽度
            p.height = CommonUtils.dpToPx(140);   // 高度
            dialogWindow.setAttributes(p);
        }
    }

    public HintDialog setStatusText(String statusTxt) {
        statusText.setText(statusTxt);
        return this;
    }

    public HintDialog setConfirmText(String confirmTxt) {
        confirmButton.setText(confirmTxt);
        return this;
    }

    public HintDialog setConfirmBackground(int res) {
        // res must be a drawable resource id; it is loaded through the context's resources.
        confirmButton.setBackground(context.getResources().getDrawable(res));
        return this;
    }

    public HintDialog setOnConfirmListener(OnHintClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE, for example to hide the button when the
     * dialog dismisses itself.
     */
    public HintDialog setConfirmVisibility(int visibility) {
        confirmButton.setVisibility(visibility);
        return this;
    }



    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the dialog.
     */
    @SuppressLint("HandlerLeak")
    Handler dismissHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Only message 1 dismisses; any other message is ignored.
            if (msg.what == 1) {
                dismiss();
            }
        }
    };

    public void showAutoDismiss() {
        show();
        // The delayed message stays queued even if the dialog is closed earlier, so dismiss runs
        // again after 3000 ms.
        dismissHandler.sendEmptyMessageDelayed(1, 3000);
    }

    public interface OnHintClickListener {
        void onConfirm(View view, HintDialog dialog);
    }
}
