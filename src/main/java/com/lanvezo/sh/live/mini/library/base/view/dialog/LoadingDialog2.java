/*
 * Keeps one app-wide loading dialog in static fields and shows one of four indicators: a circular
 * ring, a frame animation, a rotating image or a tomato view. Every show overload ends in the
 * five-argument form. That form records the type, tears down any current dialog and inflates a
 * fresh layout whose init methods make only the matching indicator visible. It then shows the
 * dialog and starts that indicator. dismiss stops the indicators and clears the dialog reference,
 * so a later show never reuses old views.
 */
package com.lanvezo.sh.live.mini.library.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.view.loadingview.LoadingCircularRing;
import com.lanvezo.sh.live.mini.library.base.view.loadingview.LoadingTomato;

public class LoadingDialog2 {
    private static Dialog dialog;
    private static LoadingCircularRing loadingRing;
    private static ImageView shineView;
    private static LoadingTomato tomatoLoading;
    private static AnimationDrawable shineDrawable;
    private static Animation rotateAnim;
    private static ImageView rotateImage;
    private static int loadingType = 1;//1为圆环，2为帧动画，3为旋转图片，4为番茄

    /**
     * Indicators are stopped only while the dialog is showing; every view field touched here was
     * set by the createDialog call that built it.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            loadingRing.stop();
            tomatoLoading.stop();
            rotateImage.clearAnimation();
            // Null when the shine image has no drawable set.
            if (shineDrawable != null) {
                shineDrawable.stop();
            }
            dialog.dismiss();
        }
        // Cleared even when nothing is showing, so a dialog already closed by cancel or back is
        // dropped as well.
        dialog = null;
    }

    public static void show(Context context) {
        // An empty message hides the text line, since createDialog checks TextUtils.isEmpty, which
        // also treats null as empty.
        show(context, "");
    }

    private static void initRingView(Context context, View view) {
        loadingRing = (LoadingCircularRing) view.findViewById(R.id.loading_circular_ring);
        loadingRing.setVisibility(1 == loadingType ? View.VISIBLE : View.GONE);
    }

    /**
     * 封装给方法，调用此方法可以一直显示，直到调用dismiss
     */
    public static void show(Context context, String message) {
        show(context, message, 1);
    }

    public static void show(Context context, String message, int type) {

        show(context, message, type, false, false);
    }

    public static void show(Context context, String message, int type, boolean cancelable, boolean canceledOnTouchOutside) {
        // Set before createDialog because the init methods read loadingType to choose the visible
        // indicator; for example, type 3 shows only loading_play_ring and hides the ring, shine
        // and tomato views.
        loadingType = type;
        // Any dialog already up is closed first, so repeated show calls replace one another rather
        // than stack.
        dismiss();
        createDialog(context, message, cancelable, canceledOnTouchOutside);
        if (dialog != null) {
            dialog.show();
            // A type outside 1..4 leaves every indicator hidden and starts nothing, so only the
            // message shows.
            if (1 == loadingType) {
                loadingRing.start();
            } else if (3 == loadingType) {
                rotateImage.startAnimation(rotateAnim);
            } else if (4 == loadingType) {
                tomatoLoading.start();

            } else if (2 == loadingType) {
                if (null != shineDrawable) {
                    // The frame animation start is posted to the view's queue so it runs after
                    // show() has attached the window.
                    shineView.post(new Runnable() {
                        @Override
                        public void run() {
                            shineDrawable.start();
                        }
                    });
                }
            }
        }
    }

    private static void createDialog(Context context, String message,
                                     boolean cancelable, boolean canceledOnTouchOutside) {
        View v = LayoutInflater.from(context).inflate(R.layout.bestv_loading_dialog_view, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        initRingView(context, v);
        initRotateView(context, v);
        initShineView(context, v);
        initTomatoView(context, v);
        TextView tv = (TextView) v.findViewById(R.id.tv_loading);
        tv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        tv.setText(message);

        dialog = new Dialog(context, R.style.BesTVLive_loading_dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Only the dialog_view child of the inflated layout becomes the content, sized to match
        // the window.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private static void initTomatoView(Context context, View v) {
        tomatoLoading = (LoadingTomato) v.findViewById(R.id.loading_tomato);
        tomatoLoading.setVisibility(4 == loadingType ? View.VISIBLE : View.GONE);
    }

    private static void initRotateView(Context context, View v) {
        RelativeLayout ringLayout = (RelativeLayout) v.findViewById(R.id.loading_play_ring);
        rotateImage = (ImageView) v.findViewById(R.id.iv_rotate);
        // The linear interpolator keeps the rotation at a constant speed through each cycle.
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.bestv_rotate_refresh);// 加载动画
        LinearInterpolator lin = new LinearInterpolator();// 创建插值器
        rotateAnim.setInterpolator(lin);// 给动画设插值器
        ringLayout.setVisibility(3 == loadingType ? View.VISIBLE : View.GONE);
    }

    private static void initShineView(Context context, View v) {
        shineView = (ImageView) v.findViewById(R.id.loading_shine);
        shineDrawable = (AnimationDrawable) shineView.getDrawable();
        shineView.setVisibility(2 == loadingType ? View.VISIBLE : View.GONE);
    }
}
