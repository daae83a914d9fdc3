/*
 * Builds a full-width share sheet, 120dp tall and anchored to the bottom, with two text buttons;
 * all of it is set up in the constructor, so a caller only attaches listeners and calls show. Each
 * button hands the dialog itself to its own listener. A tap never dismisses the dialog, so the
 * listener decides whether to close it.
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

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView weixinView;
    private TextView circleView;
    private WeixinShareListener weixinListener;
    private CircleShareListener circleListener;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        this.context = context;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        // The views are looked up on the inflated tree rather than on the dialog, because
        // setContentView has not run yet at this point.
        weixinView = (TextView) contentView.findViewById(R.id.tv_weixin);
        circleView = (TextView) contentView.findViewById(R.id.tv_weixin_circle);
        weixinView.setOnClickListener(this);
        circleView.setOnClickListener(this);

        setContentView(contentView);
        setCancelable(true);
        Window window = getWindow();
        // getWindow can return null, and in that case the dialog keeps the size and position from
        // its style.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = CommonUtils.dpToPx(120.0F);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public ShareDialog setWeixinListener(WeixinShareListener listener) {
        this.weixinListener = listener;
        return this;
    }

    public ShareDialog setCircleListener(CircleShareListener circleListener) {
        this.circleListener = circleListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_weixin: //微信好友
                // A tap with no listener set is ignored. Passing the dialog lets the listener
                // close it once sharing is done.
                if (weixinListener != null) weixinListener.onShare(ShareDialog.this);
                break;
            case R.id.tv_weixin_circle: //微信朋友圈
                if (circleListener != null) circleListener.onShare(ShareDialog.this);
                break;
        }
    }

    public interface WeixinShareListener {
        void onShare(ShareDialog dialog);
    }

    public interface CircleShareListener {
        void onShare(ShareDialog dialog);
    }

}
