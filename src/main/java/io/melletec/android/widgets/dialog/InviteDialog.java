/*
 * A dialog for claiming invite rewards of points or coins, built in the constructor with a title,
 * content, an error line and a confirm button, sized 250x200dp. Chained setters fill the texts
 * before or after show. setError also makes the error line visible, and nothing here hides it
 * again. The confirm button only forwards the view and the dialog to OnInviteClickListener, so
 * closing is left to the listener.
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

/**
 * 邀请领取积分/币的弹窗
 */

public class InviteDialog extends Dialog {

    private Context context;

    private TextView titleText;
    private TextView contentText;
    private TextView errorText;
    private TextView confirmButton;

    private OnInviteClickListener listener;

    public InviteDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the window size set below sets the dialog's size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite, null);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        errorText = (TextView) view.findViewById(R.id.tv_err);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Without a listener, the tap does nothing and the dialog stays open.
                    listener.onConfirm(v, InviteDialog.this);
                }
            }
        });
        // setCancelable is not called here, so the Dialog default applies and Back or an outside
        // tap can still close it.
        setContentView(view);
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = CommonUtils.dpToPx(250);  // 宽度
            p.height = CommonUtils.dpToPx(200);   // 高度
            dialogWindow.setAttributes(p);
        }
    }

    public InviteDialog setTitleText(String txt) {
        titleText.setText(txt);
        return this;
    }

    public InviteDialog setContent(String txt) {
        contentText.setText(txt);
        return this;
    }

    public InviteDialog setError(String errTxt) {
        errorText.setText(errTxt);
        // The error line stays visible for the rest of this dialog's life once any error has been
        // set.
        errorText.setVisibility(View.VISIBLE);
        return this;
    }

    public InviteDialog setConfirmText(String txt) {
        confirmButton.setText(txt);
        return this;
    }

    public InviteDialog setOnConfirmListener(OnInviteClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public InviteDialog setConfirmVisibility(int visibility) {
        confirmButton.setVisibility(visibility);
        return this;
    }




    public interface OnInviteClickListener {
        /**
         * Gets this dialog so the listener can dismiss it or update its texts.
         */
        void onConfirm(View view, InviteDialog dialog);
    }
}
