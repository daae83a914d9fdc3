/*
 * Small centred pop-up that shows one line of QR scan result text. The view is inflated in the
 * constructor with the LoadingDialog style, so setResult can be chained before show. The window is
 * CommonUtils.dpToPx(250) wide and as tall as its content.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

/**
 * 扫描二维码结果展示弹窗
 */

public class QrResultDialog extends Dialog {

    private TextView resultText;
    private Context context;

    public QrResultDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_qr_result, null);
        resultText = contentView.findViewById(R.id.tv_result);
        setContentView(contentView);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = CommonUtils.dpToPx(250);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Replaces the shown text. It can be called again while the dialog is open.
     */
    public QrResultDialog setResult(String result) {
        resultText.setText(result);
        return this;
    }
}
