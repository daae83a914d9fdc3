/*
 * Shows a fixed-width ranking result pop-up with a title, rank, points and a background that can
 * be swapped. showDialog inflates the layout and binds the views, so every setter must come after
 * it. Dismissal clears the context.
 */
package io.melletec.android.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

/**
 * 排行榜胜利弹框
 */
public class PaiHangWinDialog extends Dialog {

    private Context context;
    private TextView titleText;
    private TextView rankText;
    private TextView pointText;
    private LinearLayout rootLayout;

    public PaiHangWinDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public void showDialog() {
        // The context must be an Activity. A finishing activity gets no dialog.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        setContentView(R.layout.dialog_paihang_win);
        setCancelable(true);
        rootLayout = (LinearLayout) findViewById(R.id.ll_paihang_bg);
        titleText = (TextView) findViewById(R.id.tv_title);
        rankText = (TextView) findViewById(R.id.tv_rank);
        pointText = (TextView) findViewById(R.id.tv_point);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Only the width is changed, to CommonUtils.dpToPx(250). The height keeps the window's own
        // value.
        layoutParams.width = CommonUtils.dpToPx(250);
        window.setAttributes(layoutParams);
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.context = null;
    }

    public void setRank(String rank) {
        rankText.setText(rank);
    }

    public void setPoint(String point) {
        pointText.setText(point);
    }

    public void setTitleText(String titleText) {
        this.titleText.setText(titleText);
    }

    public void setBackgroundRes(int background) {
        // Resolves the drawable through the stored context, which is null after dismiss. Call this
        // only after showDialog and before the dialog is dismissed.
        rootLayout.setBackground(context.getResources().getDrawable(background));
    }
}
