/*
 * Shows a titleless hint dialog with a title and up to two extra lines. The constructor stores the
 * strings and onCreate binds them after inflating the layout.
 */
package com.lanvezo.sh.live.mini.library.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;

public class HintDialog2 extends Dialog {

    private String title;
    private String info1;
    private String info2;

    /**
     * Only the first two varargs are kept and any more are ignored; a null or empty array leaves
     * both infos null.
     */
    public HintDialog2(Context context, String title, String... infos) {
        super(context, R.style.BesTVLiveUSER_HINT_TRANSDIALOG);
        this.title = title;
        if (null != infos) {
            if (infos.length > 0) {
                info1 = infos[0];
            }
            if (infos.length > 1) {
                info2 = infos[1];
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it sits between super.onCreate and the
        // inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bestv_user_hint_dialog);
        TextView titleView = (TextView) findViewById(R.id.hint_title);
        TextView info1View = (TextView) findViewById(R.id.hint_info1);
        TextView info2View = (TextView) findViewById(R.id.hint_info2);

        titleView.setText(title);
        // A blank line only skips this step, leaving the view at whatever visibility the layout
        // gives it.
        if (!CommonUtil.isBlank(info1)) {
            info1View.setVisibility(View.VISIBLE);
            info1View.setText(info1);
        }
        if (!CommonUtil.isBlank(info2)) {
            info2View.setVisibility(View.VISIBLE);
            info2View.setText(info2);
        }
    }
}
