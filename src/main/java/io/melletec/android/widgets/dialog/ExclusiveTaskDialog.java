/*
 * A full-screen dialog built in the constructor from a fixed layout. Its only behavior is that
 * tapping the got-it text closes it. Stretching the window to match the parent in both directions
 * leaves the layout in full control of what shows.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.melletec.android.R;

/**
 * 专有任务弹窗
 */

@Deprecated
public class ExclusiveTaskDialog extends Dialog {

    private Context context;

    public ExclusiveTaskDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exclusive_task, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // MATCH_PARENT on both sides makes the dialog cover the whole window, not just a
            // centered box.
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(p);
        }

        ((TextView) view.findViewById(R.id.tv_got_it)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is involved; closing has no other effect.
                dismiss();
            }
        });
    }
}
