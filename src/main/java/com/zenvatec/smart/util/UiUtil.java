package com.zenvatec.smart.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

/**
 * Toasts, the progress dialog and small view helpers of the campus screens.
 */
public class UiUtil {

    /**
     * Shows the message as a toast, from any thread. An empty message shows nothing.
     */
    public static void showToast(final Context context, final String message, final int duration) {
        if (message == null || message.equals("")) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    /**
     * Like showToast, in the middle of the screen.
     */
    public static void showTip(final Context context, final String message, final int duration) {
        if (message == null || message.equals("")) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, message, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Shows a progress dialog with the message (or "请稍候..."). Cancelling it sends an empty message
     * to the handler, which closes it.
     */
    public static ProgressDialog showProgressDialog(Activity activity, String message, final Handler dismissHandler) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message == null || message.equals("") ? "请稍候..." : message);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dismissHandler != null) {
                    dismissHandler.sendEmptyMessage(0);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Makes the grid as tall as all its rows, so that a scrolling parent shows them all.
     */
    public static void adjustGridView(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int columns = Math.max(1, gridView.getNumColumns());
        View item = adapter.getView(0, null, gridView);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int rows = (adapter.getCount() + columns - 1) / columns;
        gridView.getLayoutParams().height = item.getMeasuredHeight() * rows
                + gridView.getVerticalSpacing() * (rows - 1)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.requestLayout();
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
