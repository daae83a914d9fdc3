/*
 * Shows a short toast with a custom inflated layout, placed a third of the screen height below
 * center. Unlike ToastUtil, every call builds a new Toast and a new view, so earlier toasts are
 * never reused or updated.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.sh.live.mini.library.R;

public class SimpleToastUtil {
    public static void showToast(Context context, String msg) {
        // A null context or message is ignored, and nothing is shown.
        if (context == null || msg == null) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        View toastView = createToastView(context, msg);
        toast.setView(toastView);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        manager.getDefaultDisplay().getSize(outSize);
        // With CENTER gravity the y offset moves the toast down from the middle, for example by
        // 600 px on a display 1800 px tall.
        toast.setGravity(Gravity.CENTER, 0, outSize.y / 3);
        toast.show();
    }

    private static View createToastView(Context context, String msg) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.bestv_view_toast_dialog, null);
        TextView content = (TextView) toastView.findViewById(R.id.toast_view);
        content.setText(msg);

        return toastView;
    }
}
