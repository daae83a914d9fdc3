/*
 * Full-screen advertisement pop-up made of an image and a close icon. The constructor builds the
 * whole view, so setAdData can be called before show. Tapping the image starts WebViewActivity
 * with the ad's link and title, then dismisses the dialog.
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
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.bean.PopAdBean;

/**
 * 弹窗广告
 */
public class PopAdDialog extends Dialog {

    private Context context;

    private ImageView closeView;
    private ImageView iconView;

    public PopAdDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the layout params on the layout's root are dropped. The
        // window attributes below decide the size instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pop_ad, null);
        iconView = contentView.findViewById(R.id.img_icon);
        closeView = contentView.findViewById(R.id.img_cloes);
        setContentView(contentView);
        setCancelable(true);
        Window window = getWindow();
        // The size is set only when a window exists. Both dimensions fill the screen, and the
        // content is centred.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public PopAdDialog setAdData(final PopAdBean.DataBean dataBean) {
        // dataBean must be non-null. Glide loads its image into iconView asynchronously, and the
        // click handler keeps the same bean for the link and title.
        Glide.with(context).load(dataBean.getImage()).into(iconView);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, dataBean.getRedirectUrl(), dataBean.getTitle());
                dismiss();
            }
        });
        return this;
    }
}
