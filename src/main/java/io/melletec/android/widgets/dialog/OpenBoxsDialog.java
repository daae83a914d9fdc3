/*
 * Centered dialog, 250 dp wide with content height, that shows a reward text and closes when its
 * confirm view is tapped. The view is built in the constructor, so setReward can be called and
 * chained before show.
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

public class OpenBoxsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView rewardView;

    public OpenBoxsDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_open_boxs, null);
        rewardView = (TextView) view.findViewById(R.id.box_raward);
        // Only the confirm view is registered with this click listener, and a tap on it dismisses
        // the dialog.
        View confirm = view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(this);
        setContentView(view);
        // Back and outside taps can also close it, not just the confirm view.
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = CommonUtils.dpToPx(250.0F);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    /**
     * 设置奖励
     */
    public OpenBoxsDialog setReward(String reward) {
        // Returns this so the caller can chain the call straight into show.
        rewardView.setText(reward);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            dismiss();
        }
    }
}
