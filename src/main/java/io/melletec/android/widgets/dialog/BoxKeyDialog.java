/*
 * Shows how many box keys the user got and who sponsored them, with a confirm text that closes the
 * dialog. The constructor inflates the layout and sizes the window: 250dp wide, height wrapping
 * the content, centered. Because of this, the chained setters can fill the text views before show
 * is called. Both setters return this.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

/**
 * 宝箱钥匙弹窗
 */

public class BoxKeyDialog extends Dialog {

    /**
     * 赞助者-文本视图
     */
    private TextView sponsorText;

    private TextView keyCountText;

    private TextView confirmText;

    private Context context;

    public BoxKeyDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the window sizing below sets the dialog's size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_box_key, null);
        keyCountText = (TextView) view.findViewById(R.id.tv_get_num);
        sponsorText = (TextView) view.findViewById(R.id.tv_sponsor);
        confirmText = (TextView) view.findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setCancelable(true);
        Window dialogWindow = getWindow();
        // getWindow may return null, so sizing is skipped in that case.
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = CommonUtils.dpToPx(250);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(p);

        }
    }

    public BoxKeyDialog setSponsor(String sponsor) {
        // sponsor must not be null: concatenation would print "null", and sponsor.length() below
        // would throw.
        String txt = "由" + sponsor + "赞助提供";
        SpannableString spannableString = new SpannableString(txt);
        // The span starts after the one-character prefix and covers exactly the sponsor name.
        // Example: sponsor "AB" gives "由AB赞助提供", and indices 1 to 3 cover "AB", which is drawn at
        // 18sp.
        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(18)), 1, sponsor.length() + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sponsorText.setText(spannableString);

        return this;
    }

    public BoxKeyDialog setKeyCount(int count) {
        // Example: count 3 gives "获取3把"; zero or negative values are shown as they are.
        String txt = "获取" + count + "把";
        keyCountText.setText(txt);
        return this;
    }
}
