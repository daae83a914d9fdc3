/*
 * Shows a ranking pop-up with one action button, whose content is chosen by a mode flag. The mode
 * and the button listener are only stored when set, and showDialog applies them: it inflates the
 * layout, looks up the views, sets visibilities and the window width, then shows the window. The
 * text setters write straight into views, so they only work after showDialog.
 */
package io.melletec.android.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

public class PaiHangDialog extends Dialog {
    private Context context;

    /**
     * 0 keeps the visibilities from the layout file. 1 shows the need-data notice, with button
     * text 去完善. 2 shows the ranking block, with button text 报名. Any other value behaves like 0.
     */
    private int mode = 0;

    private TextView okButton;
    private TextView needDataView;
    private RelativeLayout paihangLayout;

    private TextView periodText;
    private TextView timeText;
    private TextView content1Text;
    private TextView content2Text;
    private View.OnClickListener okListener;

    public PaiHangDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public void showDialog() {
        // The context must be an Activity, or the cast throws. Nothing is shown if that activity
        // is already finishing.
        if (((Activity) context).isFinishing()) {
            return;
        }
        setContentView(R.layout.view_paihang_dialog);
        setCancelable(true);
        paihangLayout = (RelativeLayout) findViewById(R.id.ly_paihang);
        needDataView = (TextView) findViewById(R.id.need_ziliao);

        periodText = (TextView) findViewById(R.id.qi_shu_text);
        timeText = (TextView) findViewById(R.id.time_text);
        content1Text = (TextView) findViewById(R.id.content1);
        content2Text = (TextView) findViewById(R.id.content2);
        okButton = (TextView) findViewById(R.id.message_ok);

        if (mode == 1) {
            needDataView.setVisibility(View.VISIBLE);
            paihangLayout.setVisibility(View.GONE);
            okButton.setText("去完善");
        } else if (mode == 2) {
            needDataView.setVisibility(View.GONE);
            paihangLayout.setVisibility(View.VISIBLE);
            okButton.setText("报名");
        }

        // A caller's listener replaces the default one, so the dialog then stays open unless that
        // listener dismisses it.
        if (okListener != null) {
            okButton.setOnClickListener(okListener);
        } else {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CommonUtils.dpToPx(250);
        window.setAttributes(layoutParams);

        show();
    }

    public PaiHangDialog setOnOkClickListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public PaiHangDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Needs showDialog first, because periodText is null until then. The same holds for setTime
     * and setContent2.
     */
    public PaiHangDialog setPeriod(String string) {
        periodText.setText(string);
        return this;
    }

    public PaiHangDialog setTime(String string) {
        timeText.setText(string);
        return this;
    }

    public PaiHangDialog setContent2(String string) {
        content2Text.setText(string);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Once dismissed, the context is null, so calling showDialog on the same instance throws a
        // NullPointerException. Create a new dialog to show it again.
        context = null;
    }
}
