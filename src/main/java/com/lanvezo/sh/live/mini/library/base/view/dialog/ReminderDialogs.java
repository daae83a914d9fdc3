/*
 * Builds reminder alert dialogs for a network error and two mobile-data warnings, plus a general
 * configurable dialog. showNetworkError, showTrafficWarning and showDataWarning share the static
 * builder: each creates and shows a dialog only when no builder is held or the held one is stale,
 * and each dismiss listener clears the field again. showDialog and showDialogWithNeutral build a
 * fresh dialog on every call, independent of that field. Clicks are reported through Callback:
 * onConfirm for the positive button, onCancel for the negative and onSettings for the neutral one.
 */
package com.lanvezo.sh.live.mini.library.base.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lanvezo.sh.live.mini.library.R;

public class ReminderDialogs {
    /**
     * Shared by showNetworkError, showTrafficWarning and showDataWarning: while it is non-null
     * and its activity is alive those calls do nothing, so at most one of the three is on screen.
     */
    private static AlertDialog.Builder builder;

    /**
     * Unwraps the builder's context through ContextWrapper layers to reach its Activity. A context
     * with no Activity underneath counts as not stale, so the guard keeps blocking until the
     * dismiss listener clears the field.
     */
    private static boolean isBuilderStale() {
        Context context = builder.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // isDestroyed exists only from API 17, so earlier versions rely on isFinishing alone.
        return activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static void showNetworkError(final Context context, final Callback callback) {
        // A stale builder is replaced, so an activity that went away while its dialog was up does
        // not block later warnings.
        if (null == builder || isBuilderStale()) {
            builder = new AlertDialog.Builder(context, R.style.BesTVLiveReminderDialogStyle);
            builder.setTitle("网络提醒")//标题
                    .setMessage("您的网络不太给力,请检查网络设置~")//内容
                    .setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != callback) {
                                callback.onConfirm();
                            }
                        }
                    })
                    .setNeutralButton("设置网络", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //设置网络
                            Intent wirelessSettings = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            // The wireless settings screen is started through the caller's context
                            // before onSettings, so the callback runs after that request.
                            context.startActivity(wirelessSettings);
                            if (null != callback) {
                                callback.onSettings();
                            }
                        }
                    })
                    .setIcon(R.mipmap.bestv_ic_launcher)//图标
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the field reopens the guard for the next warning. The
                            // builder is only a marker here, since show() already built and
                            // displayed the dialog.
                            builder = null;
                        }
                    })
                    .show();
        }
    }

    public static void showDialog(final Context context, final String title,
                                  final String message, final String confirmMsg, final String cancelMsg,
                                  final Callback callback) {
        // An empty neutral label means no neutral button is added.
        showDialogWithNeutral(context, title, message, confirmMsg, cancelMsg, "", callback);
    }

    public static void showDialogWithNeutral(final Context context, final String title,
                                             final String message, final String confirmMsg, final String cancelMsg,
                                             final String neutralMsg, final Callback callback) {
        // A null title or message becomes an empty string before reaching the builder.
        String fixedTitle = title == null ? "" : title;
        String fixedMessage = message == null ? "" : message;

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.BesTVLiveReminderDialogStyle);
        alertBuilder.setTitle(fixedTitle)
                .setMessage(fixedMessage)
                .setIcon(R.mipmap.bestv_ic_launcher);

        // Each button is added only when its label is non-empty; for example, confirm "确定", cancel
        // null and neutral "" yield a single positive button that calls onConfirm.
        if (!TextUtils.isEmpty(confirmMsg)) {
            alertBuilder.setPositiveButton(confirmMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback) {
                        callback.onConfirm();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(cancelMsg)) {
            alertBuilder.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback) {
                        callback.onCancel();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(neutralMsg)) {
            alertBuilder.setNeutralButton(neutralMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback) {
                        callback.onSettings();
                    }
                }
            });
        }
        alertBuilder.show();
    }

    /**
     * Shares the single-dialog guard with the other two warnings, so a call made while any of them
     * is showing is dropped.
     */
    public static void showTrafficWarning(final Context context, final Callback callback) {
        if (null == builder || isBuilderStale()) {
            builder = new AlertDialog.Builder(context, R.style.BesTVLiveReminderDialogStyle);
            builder.setTitle("流量提醒")
                    .setMessage("您设置了“仅Wi-Fi下播放”视频，如需观看，请在“设置”中关闭")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != callback) {
                                callback.onConfirm();
                            }
                        }
                    })
                    .setNeutralButton("设置网络", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //设置
                            if (null != callback) {
                                callback.onSettings();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            builder = null;
                        }
                    })
                    .setCancelable(true)
                    .setIcon(R.mipmap.bestv_ic_launcher)//图标
                    .show();
        }

    }

    /**
     * Offers continue, cancel and settings; for example, tapping 继续观看 calls onConfirm, and the
     * dialog's dismissal then clears builder.
     */
    public static void showDataWarning(final Context context, final Callback callback) {
        if (null == builder || isBuilderStale()) {
            builder = new AlertDialog.Builder(context, R.style.BesTVLiveReminderDialogStyle);
            builder.setTitle("流量提醒")
                    .setMessage("您正在使用非Wi-Fi网络，播放将产生流量费用")
                    .setPositiveButton("继续观看"
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (null != callback) {
                                        callback.onConfirm();
                                    }
                                }
                            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != callback) {
                                callback.onCancel();
                            }
                        }
                    })
                    .setNeutralButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //设置网络
                            if (null != callback) {
                                callback.onSettings();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            builder = null;
                        }
                    })
                    .setCancelable(true)
                    .setIcon(R.mipmap.bestv_ic_launcher)//图标
                    .show();
        }

    }

    /**
     * Callers implement all three methods even when a dialog shows fewer buttons. With a null
     * callback every button just closes the dialog, and closing a cancelable warning with back or
     * an outside touch calls none of them.
     */
    public interface Callback {
        void onConfirm();

        void onCancel();

        void onSettings();
    }

}
