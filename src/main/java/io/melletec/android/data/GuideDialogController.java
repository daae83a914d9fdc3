/*
 * Drives a guide over eight entries, each described by one slot in several parallel arrays of
 * names, string ids, drawable ids and view ids. showMainGuide creates the two dialogs and must run
 * first. showGuideAt or showGuideAtWithAction then fill the building dialog from the arrays at one
 * index and show it. showBuildingGuideThenFinish shows the closing screen, whose close button
 * fires overlayCallback.onReady. computeViewOffset measures a view on screen, reports its offset
 * from the screen centre to overlayCallback and returns a box around it.
 */
package io.melletec.android.data;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import io.melletec.android.R;
import io.melletec.android.callback.ClickListener;
import io.melletec.android.callback.SizeListener;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.dialog.GuideBuildingDialog;
import io.melletec.android.widgets.dialog.MainGuideDialog;

public class GuideDialogController {
    /**
     * Each constant is a position in every parallel array below, so the arrays must keep this
     * order and all have guideCount entries.
     */
    public final int indexBestv = 0; // 东方明珠
    public final int indexShopping = 1; // 趣购
    public final int indexDiscount = 2; // 好折扣
    public final int indexDaoju = 3; // 道具屋
    public final int indexSchool = 4; // 智能校园
    public final int indexBestvLive = 5; // 百视通Live
    public final int indexEdifice = 6; // 趣谷大厦
    public final int indexGames = 7; // 游戏

    private final String[] guideNames = {
            "东方明珠",
            "趣购",
            "好折扣",
            "道具屋",
            "智能校园",
            "百视通Live",
            "趣谷大厦",
            "游戏"
    };

    private final int[] guideInfoTextIds = {
            R.string.guide_bestv_info,
            R.string.guide_shopping_info,
            R.string.guide_discount_info,
            R.string.guide_daoju_info,
            R.string.guide_school_info,
            R.string.guide_best_live_info,
            R.string.guide_edifice_info,
            R.string.guide_games_info
    };

    private final int[] guideTipTextIds = {
            R.string.guide_bestv_tips,
            R.string.guide_shopping_tips,
            R.string.guide_discount_tips,
            R.string.guide_daoju_tips,
            R.string.guide_school_tips,
            R.string.guide_best_live_tips,
            R.string.guide_edifice_tips,
            R.string.guide_games_tips
    };

    private final int[] guideImageIds = {
            R.drawable.bestv,
            R.drawable.money_collection,
            R.drawable.discount,
            R.drawable.daoju,
            R.drawable.school,
            R.drawable.bestv_live,
            R.drawable.edifice,
            R.drawable.games
    };

    private final int[] guideViewIds = {
            R.id.image_view_bestv,
            R.id.image_view_money_collection,
            R.id.image_view_discount,
            R.id.image_view_daoju,
            R.id.image_view_school,
            R.id.image_view_bestv_live,
            R.id.image_view_edifice,
            R.id.image_view_games
    };

    private final int[] guideBackgroundIds = {
            R.drawable.b_bestv,
            R.drawable.b_qugou,
            R.drawable.b_zhekou,
            R.drawable.b_daoju,
            R.drawable.b_school,
            R.drawable.b_bestv_live,
            R.drawable.b_qugu_edifice,
            R.drawable.b_games
    };

    /**
     * Bounds the valid index range. It is taken from guideNames, so a longer companion array is
     * never read past this, and a shorter one would throw ArrayIndexOutOfBoundsException.
     */
    private final int guideCount = guideNames.length;
    private Activity activity = null;
    private SizeListener overlayCallback = null;
    private MainGuideDialog mainGuideDialog = null;
    private GuideBuildingDialog buildingDialog = null;

    private int currentIndex = 0;

    public GuideDialogController(@NonNull Activity activity, SizeListener overlayCallback) {
        this.activity = activity;
        this.overlayCallback = overlayCallback;
    }

    /**
     * Only builds the dialogs, once each, and resets currentIndex; it displays nothing itself.
     * Calling it again reuses the existing dialogs.
     */
    public void showMainGuide() {
        if (mainGuideDialog == null) {
            mainGuideDialog = new MainGuideDialog(activity);
            mainGuideDialog.fillScreen();
        }
        if (buildingDialog == null) {
            buildingDialog = new GuideBuildingDialog(activity);
        }
        currentIndex = 0;
    }

    public void showGuideAt(int index) {
        showGuideAtWithAction(index, null);
    }

    public void showGuideAtWithAction(int index, final ClickListener listener) {
        // An index below 0 or at least guideCount is ignored, as is any call made before
        // showMainGuide has created the dialogs.
        if (index < 0 || index >= guideCount) {

        } else {
            if (mainGuideDialog == null || buildingDialog == null) {
                return;
            }

            buildingDialog.setImageRes(guideImageIds[index])
                    .setBuildingInfo(activity.getResources().getString(guideInfoTextIds[index]))
                    .setGuideName(guideNames[index])
                    .setBuildingTips(activity.getResources().getString(guideTipTextIds[index]))
                    .setCloseListener(new ClickListener() {
                        // Closing dismisses the building dialog first and then runs the caller's
                        // listener, if any; with a null listener the dialog just closes.
                        @Override
                        public void onClick() {
                            buildingDialog.dismiss();
                            if (listener != null) {
                                listener.onClick();
                            }
                        }
                    }).showBuildingGuide();
        }
    }

    /**
     * Has no null check, so buildingDialog must already exist from showMainGuide. Any open
     * building guide is dismissed, and the close listener is replaced so that closing the finish
     * screen calls overlayCallback.onReady instead of a per-entry listener.
     */
    public void showBuildingGuideThenFinish() {
        buildingDialog.dismiss();
        buildingDialog.setCloseListener(new ClickListener() {
            @Override
            public void onClick() {
                buildingDialog.dismiss();
                if (overlayCallback != null) {
                    overlayCallback.onReady();
                }
            }
        }).showFinishGuide();
    }

    private int[] computeViewOffset(int viewId) {
        // A zero id yields an all-zero box without touching the view hierarchy.
        if (viewId == 0) {
            return new int[]{0, 0, 0, 0};
        }

        ImageView guideView = (ImageView) activity.findViewById(viewId);
        int[] internalLocation = new int[2];
        guideView.getLocationOnScreen(internalLocation);

        // Reports the view's top-left corner relative to the screen centre: on a 1080 by 1920
        // screen, a view at (100, 600) gives (-440, -360).
        if (overlayCallback != null) {
            overlayCallback.onSizeChanged(
                    internalLocation[0] - CommonUtils.getScreenWidth() / 2,
                    internalLocation[1] - CommonUtils.getScreenHeight() / 2
            );
        }

        // The result layout is width, height, left, top. The box is 1.5 times the view size, with
        // its top raised by half the scaled height, so a 40 by 40 view at (100, 600) gives {60,
        // 60, 100, 570}.
        int[] targetLocation = new int[4];
        targetLocation[0] = (int) (guideView.getWidth() * 1.5f);
        targetLocation[1] = (int) (guideView.getHeight() * 1.5f);

        int[] location = new int[2];
        guideView.getLocationOnScreen(location);
        targetLocation[2] = location[0];
        targetLocation[3] = location[1] - targetLocation[1] / 2;

        return targetLocation;
    }

}
