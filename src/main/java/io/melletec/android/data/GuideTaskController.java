/*
 * Runs a five-step walkthrough that points at views on the activity screen and can insert a reward
 * dialog between steps. showFirstGuide creates the two dialogs; startGuide then takes the reward
 * data, resets the counters and shows step 0. Each step reads its style, text image, icon and
 * target view from parallel arrays indexed by currentStep, while dataIndex separately counts
 * rewards already shown. After the last step the GridListener's onRetry is called, and
 * computeTargetRect feeds onGridSpanChanged with view offsets along the way.
 */
package io.melletec.android.data;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import io.melletec.android.R;
import io.melletec.android.bean.GuideBean;
import io.melletec.android.callback.ClickListener;
import io.melletec.android.callback.GridListener;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.dialog.GuideBuildingDialog;
import io.melletec.android.widgets.dialog.MainGuideDialog;

import java.util.ArrayList;

public class GuideTaskController {
    /**
     * Both values are passed unchanged to setGuideStyle through stepPositions: the first is used
     * for steps 0 and 2, the second for steps 1, 3 and 4.
     */
    private final int firstStepType = 2;
    private final int secondStepType = 1;

    private final int[] stepTextImageIds = {
            R.drawable.guide_text_1,
            R.drawable.guide_text_2,
            R.drawable.guide_text_3,
            R.drawable.guide_text_4,
            R.drawable.guide_text_5
    };
    private final int[] stepIconIds = {
            R.drawable.guide_icon_1,
            R.drawable.guide_icon_2,
            R.drawable.guide_icon_3,
            R.drawable.guide_icon_4,
            R.drawable.guide_icon_5
    };
    private final int[] stepPositions = {
            firstStepType,
            secondStepType,
            firstStepType,
            secondStepType,
            secondStepType
    };

    private final int[] stepTargetViewIds = {
            R.id.image_view_school,
            R.id.img_saomiao,
            R.id.image_view_bestv_live,
            R.id.image_view_daoju,
            R.id.img_random_task
    };

    /**
     * All five step arrays are read with currentStep, so they must stay the same length as
     * stepTextImageIds.
     */
    private final int stepCount = stepTextImageIds.length;

    private Activity activity = null;
    private GridListener taskListener = null;
    private MainGuideDialog mainGuideDialog = null;
    private GuideBuildingDialog buildingDialog = null;
    private int currentStep = 0;
    private ArrayList<GuideBean.DataBean> guideData;
    /**
     * Counts reward entries consumed from guideData. It moves on its own, so the reward shown
     * after a step is picked by this counter, not by currentStep.
     */
    private int dataIndex = 0;

    public GuideTaskController(@NonNull Activity activity, GridListener listener) {
        this.activity = activity;
        this.taskListener = listener;
    }

    public void showFirstGuide() {
        if (mainGuideDialog == null) {
            mainGuideDialog = new MainGuideDialog(activity);
            mainGuideDialog.fillScreen();
        }
        if (buildingDialog == null) {
            buildingDialog = new GuideBuildingDialog(activity);
            buildingDialog.applyDialogSize();
        }
        currentStep = 0;
    }

    /**
     * A null or empty list makes every step advance without rewards.
     */
    public void startGuide(ArrayList<GuideBean.DataBean> guideData) {
        currentStep = 0;
        dataIndex = 0;
        this.guideData = guideData;
        showCurrentStep();
    }

    private void showCurrentStep() {
        // Returns quietly if called before showFirstGuide. buildingDialog is used later without a
        // check, so both dialogs must come from showFirstGuide.
        if (mainGuideDialog == null) {
            return;
        }

        int[] targetRect = computeTargetRect(stepTargetViewIds[currentStep]);
        mainGuideDialog.setGuideStyle(stepPositions[currentStep])
                .setTextResId(stepTextImageIds[currentStep])
                .setIconResId(stepIconIds[currentStep])
                .setTargetBounds(targetRect[0], targetRect[1], targetRect[2], targetRect[3])
                .setGuideClickListener(new ClickListener() {
                    @Override
                    public void onClick() {
                        mainGuideDialog.dismiss();
                        // Rewards are shown one per click until dataIndex reaches the list size.
                        // The reward dialog appears before the next step, and the step only
                        // advances when that dialog closes.
                        if (guideData == null || dataIndex >= guideData.size()) {
                            currentStep++;
                            if (currentStep < stepCount) {
                                showCurrentStep();
                            } else {
                                if (taskListener != null) {
                                    taskListener.onRetry();
                                }
                            }
                        } else {
                            buildingDialog.setRewardData(findBeanByStep(dataIndex)).setCloseListener(new ClickListener() {
                                @Override
                                public void onClick() {
                                    currentStep++;
                                    if (currentStep < stepCount) {
                                        showCurrentStep();
                                    } else {
                                        if (taskListener != null) {
                                            taskListener.onRetry();
                                        }
                                    }
                                }
                            }).showRewardGuide();
                            // Incremented as soon as the reward is shown, before it is closed.
                            // findBeanByStep matches indexes 0 to 3 only, so higher values give a
                            // null bean.
                            dataIndex++;
                        }

                    }
                })
                .setGuideTextListener(new ClickListener() {
                    // Tapping the text skips any pending reward and goes straight to the next step
                    // or, after the last one, to onRetry.
                    @Override
                    public void onClick() {
                        mainGuideDialog.dismiss();
                        currentStep++;
                        if (currentStep < stepCount) {
                            showCurrentStep();
                        } else {
                            if (taskListener != null) {
                                taskListener.onRetry();
                            }
                        }
                    }
                })
                .showGuideDialog();
    }

    private int[] computeTargetRect(int viewId) {
        if (viewId == 0) {
            return new int[]{0, 0, 0, 0};
        }

        ImageView targetImage = (ImageView) activity.findViewById(viewId);
        int[] screenLocation = new int[2];
        targetImage.getLocationOnScreen(screenLocation);
        int[] centerViewBounds = getViewBounds(viewId);
        // Reports the view's offset from the fixed reference point given by getViewBounds, except
        // for the two views that have no entry there.
        if (taskListener != null && viewId != R.id.img_saomiao && viewId != R.id.img_random_task) {
            taskListener.onGridSpanChanged(screenLocation[0] - centerViewBounds[0], screenLocation[1] - centerViewBounds[1]);
        }
        // Large screens get a bigger highlight, returned as width, height, left, top. A 40 by 40
        // view at (100, 600) gives {60, 60, 100, 570} at 1.5 and {100, 100, 100, 550} at 2.5.
        float scaleFactor = 1.5f;
        if (CommonUtils.isLargeScreenWidth()) {
            scaleFactor = 2.5f;
        }
        int[] targetRect = new int[4];
        targetRect[0] = (int) (targetImage.getWidth() * scaleFactor);
        targetRect[1] = (int) (targetImage.getHeight() * scaleFactor);
        int[] location = new int[2];
        targetImage.getLocationOnScreen(location);
        targetRect[2] = location[0];
        targetRect[3] = location[1] - targetRect[1] / 2;
        return targetRect;
    }

    /**
     * Gives a fixed x, y reference per known view, built from the screen size and dp offsets. For
     * example, on a 1080 by 1920 screen where dpToPx(40f) is 120, image_view_bestv gives (420,
     * 840). Unknown ids give (0, 0).
     */
    private int[] getViewBounds(int viewId) {
        int[] rect = new int[2];
        switch (viewId) {
            case R.id.image_view_bestv:
                rect[0] = CommonUtils.getScreenWidth() / 2 - CommonUtils.dpToPx(40f);
                rect[1] = CommonUtils.getScreenHeight() / 2 - CommonUtils.dpToPx(40f);
                break;
            case R.id.image_view_bestv_live:
                rect[0] = CommonUtils.getScreenWidth() / 2 - CommonUtils.dpToPx(40f);
                rect[1] = CommonUtils.getScreenHeight() / 2 - CommonUtils.dpToPx(100f);
                break;
            case R.id.image_view_daoju:
                rect[0] = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(120f);
                rect[1] = CommonUtils.getScreenHeight() / 2 - CommonUtils.dpToPx(100f);
                break;
            case R.id.image_view_school:
                rect[0] = CommonUtils.dpToPx(60f);
                rect[1] = CommonUtils.getScreenHeight() / 2 - CommonUtils.dpToPx(100f);
                break;
            default:
                rect[0] = 0;
                rect[1] = 0;
                break;
        }
        return rect;
    }

    /**
     * Scans the whole list without stopping, so if two items share the name, the last one wins; no
     * match, or a step outside 0 to 3, returns null. Names are compared with equals on getName,
     * which must not return null.
     */
    private GuideBean.DataBean findBeanByStep(int step) {
        GuideBean.DataBean data = null;
        for (GuideBean.DataBean item : guideData) {
            switch (step) {
                case 0: // 智能校园
                    if (item.getName().equals("智能校园")) {
                        data = item;
                    }
                    break;
                case 1: // 英超NBA直播
                    if (item.getName().equals("英超NBA直播")) {
                        data = item;
                    }
                    break;
                case 2: // 道具屋
                    if (item.getName().equals("道具屋")) {
                        data = item;
                    }
                    break;
                case 3: // 任务
                    if (item.getName().equals("任务")) {
                        data = item;
                    }
                    break;
            }
        }
        return data;
    }

}
