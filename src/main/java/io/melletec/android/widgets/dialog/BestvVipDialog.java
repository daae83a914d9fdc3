/*
 * Builds and shows a dialog that asks the user to open a membership. The cancel text only closes
 * the dialog. When MapFeatureToggles.isToggleUpperC() is true, the pay text shows a "not open yet"
 * toast instead of going on. Otherwise it starts VipBuyAcyivity. It closes the dialog in both
 * cases. Layout and handlers are set up only inside showVipDialog, not in the constructor. dismiss
 * drops the stored context.
 */
package io.melletec.android.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.activity.assets.VipBuyAcyivity;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.MapFeatureToggles;

/**
 * bestv vip开通会员提醒弹窗
 */

public class BestvVipDialog extends Dialog {

    private Context context;

    public BestvVipDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public void showVipDialog() {
        setContentView(R.layout.dialog_bestv_vip);
        setCancelable(true);
        TextView textCancel = (TextView) findViewById(R.id.text_cancel);
        TextView textExchange = (TextView) findViewById(R.id.text_pay);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the toggle is on, the purchase screen is never opened.
                if (MapFeatureToggles.isToggleUpperC()) {
                    CommonUtils.showShortToast("暂未开放");
                } else {
                    context.startActivity(new Intent(context, VipBuyAcyivity.class));
                }
                dismiss();
            }
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Fixes the width at 315dp; the height is left as the style and layout give it.
        p.width = CommonUtils.dpToPx(315);
        dialogWindow.setAttributes(p);
        // The context must be an Activity. If it is finishing, the dialog is built but not shown,
        // since a window cannot attach to a closing activity.
        if (((Activity) context).isFinishing()) {
            return;
        }
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the context after closing. showVipDialog and the pay handler use it, so they only
        // work before dismiss.
        context = null;
    }
}
