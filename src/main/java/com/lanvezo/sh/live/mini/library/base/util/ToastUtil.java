/*
 * Shows short toasts through one shared Toast and one shared inflated view held in static fields,
 * so a new message replaces the text instead of building another toast. The Context of the first
 * call creates both objects and stays referenced afterwards.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.sh.live.mini.library.R;

/**
 * Toast
 */
public class ToastUtil {
    private static Toast toast;
    /**
     * Inflated once on first use and then reused; the local variable of the same name in showToast
     * holds this same view.
     */
    private static View toastView;


    /**
     * Both arguments are needed on every call: the context to measure the window and the message
     * to set the text.
     */
    public static void showToast(@NonNull  Context context, @NonNull String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            View toastView = createToastView(context, msg);
            toast.setView(toastView);
        } else {
            View toastView = createToastView(context, msg);
            toast.setView(toastView);
            // Resets the duration each time the shared toast is reused.
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        manager.getDefaultDisplay().getSize(outSize);
        toast.setGravity(Gravity.CENTER, 0, outSize.y / 3);
        toast.show();
    }

    private static View createToastView(Context context, String msg) {
        if (toastView == null) {
            toastView = LayoutInflater.from(context).inflate(R.layout.bestv_view_toast_dialog, null);
        }
        // Changes the text of the shared view, so the shared toast shows the latest message.
        TextView content = (TextView) toastView.findViewById(R.id.toast_view);
        content.setText(msg);
        return toastView;
    }
}
