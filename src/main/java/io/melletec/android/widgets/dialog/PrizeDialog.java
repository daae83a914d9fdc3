/*
 * Prize-claim pop-up that shows one product and sends the user to the prize list. The constructor
 * inflates the layout, binds the views and fixes the window at CommonUtils.dpToPx(300) by
 * CommonUtils.dpToPx(230), centred. bindProduct then fills in the product, and the receive button
 * opens PrizeHouseActivity and closes the dialog. The dialog handles clicks itself, but only the
 * receive button is registered.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.activity.personal.PrizeHouseActivity;
import io.melletec.android.bean.ProductBean;
import io.melletec.android.utils.CommonUtils;

/**
 * 领取奖品弹窗
 */

public class PrizeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView hintText;
    private TextView titleText;
    private TextView originalPriceText;
    private TextView rewardPriceText;
    private TextView receiveText;
    private ImageView iconView;

    public PrizeDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_prize, null);
        hintText = contentView.findViewById(R.id.tv_hint);
        titleText = contentView.findViewById(R.id.tv_title);
        originalPriceText = contentView.findViewById(R.id.tv_original_price);
        rewardPriceText = contentView.findViewById(R.id.tv_reward_price);
        receiveText = contentView.findViewById(R.id.tv_receive);
        iconView = contentView.findViewById(R.id.iv_icon);
        receiveText.setOnClickListener(this);
        setContentView(contentView);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = CommonUtils.dpToPx(300);
            params.height = CommonUtils.dpToPx(230);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Fills every field from one product, which must be non-null. The original price gets a ￥
     * prefix and a strike-through. The reward price reads 免费领取 when getPrice() is 0; otherwise it
     * shows the price converted with + "", without a currency sign.
     */
    public PrizeDialog bindProduct(ProductBean productBean_1) {
        titleText.setText(productBean_1.getName());
        Glide.with(context).load(productBean_1.getIcon()).into(iconView);
        originalPriceText.setText("￥" + productBean_1.getOriginalPrice());
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        rewardPriceText.setText(productBean_1.getPrice() == 0 ? "免费领取" : productBean_1.getPrice() + "");
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_receive) {
            // 领取按钮
            Intent intent = new Intent(context, PrizeHouseActivity.class);
            // The prize screen is started from the dialog's context before the dialog closes.
            context.startActivity(intent);
            dismiss();
        }
    }
}
