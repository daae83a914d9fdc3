/*
 * Shows a titleless dialog from the userinfo-save layout and looks up its cancel and save text
 * views once the content is set.
 */
package com.lanvezo.sh.live.mini.library.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;

public class UserInfoSaveDialog extends Dialog {
    private Context context;
    private TextView cancelView;
    private TextView saveView;

    public UserInfoSaveDialog(Context context) {
        super(context, R.style.BesTVLiveUSER_TRANSDIALOG);
        this.context = context;
    }

    private void initViews() {
        this.cancelView = (TextView) findViewById(R.id.cancel);
        this.saveView = (TextView) findViewById(R.id.save);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, and initViews runs after it
        // because findViewById needs the inflated content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bestv_userinfo_save_dialog);
        initViews();
    }
}
