/*
 * Shows one step of an onboarding guide as a full-window dialog, in one of two forms:
 * showGuideDialog places a text image and a pointer beside a target icon, while showMainGuide
 * picks one of two guide layouts and can highlight a target area with a pulsing background.
 * Callers set up the instance through chained setters, may call fillScreen, then call one of the
 * show methods, which read that setup when building the views. onClick sends a tap to the text or
 * click listener depending on which view was tapped and, for the first form, on textResId. dismiss
 * clears most of the setup so the same instance can be configured again for the next step.
 */
package io.melletec.android.widgets.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.ClickListener;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.TypewriterText;

public class MainGuideDialog extends Dialog implements View.OnClickListener {
    private ImageView mainImage;
    private TextView mainText;
    private TypewriterText dismissListener = null;
    private Context context = null;
    /**
     * Image for the main guide; showMainGuide overwrites it from guideStyle before it is used.
     */
    private int guideImageRes = R.drawable.main_guide1;
    /**
     * Size and offset of the highlighted target, as passed to CommonUtils.setViewSize and
     * setViewMargins; in showMainGuide a width or height of zero means there is no target.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;
    private int marginX = 0;
    private int marginY = 0;
    private int textResId = 0;
    private int iconResId;
    private ImageView elementPic;
    private ImageView elementBg;
    private int elementPicResId = 0;
    /**
     * Chooses the layout. In showGuideDialog, 0 centres the text image, 1 uses the
     * icon_point_right pointer and 2 uses the icon_point_left pointer with the text right-aligned.
     * In showMainGuide, 2 picks the second layout and any other value picks the first.
     */
    private int guideStyle = 0;
    private boolean layoutVisible = true;
    private ClickListener guideTextListener = null;
    private ClickListener guideClickListener = null;

    public MainGuideDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null)
            dismissListener.stopTyping();

        targetWidth = 0;
        targetHeight = 0;
        marginX = 0;
        marginY = 0;
        elementPicResId = 0;
        textResId = 0;
        guideTextListener = null;
        guideStyle = 0;
        layoutVisible = true;
    }

    /**
     * All four values are read only when a show method runs, so set them before calling one.
     */
    public MainGuideDialog setTargetBounds(int targetWidth, int targetHeight, int marginX, int marginY) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.marginX = marginX;
        this.marginY = marginY;
        return this;
    }

    public MainGuideDialog setTextResId(int textResId) {
        this.textResId = textResId;
        return this;
    }

    public MainGuideDialog setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public MainGuideDialog setElementPicResId(@DrawableRes int elementPicResId) {
        this.elementPicResId = elementPicResId;
        return this;
    }

    public MainGuideDialog setGuideStyle(int guideStyle) {
        this.guideStyle = guideStyle;
        return this;
    }

    public MainGuideDialog setGuideTextListener(ClickListener guideTextListener) {
        this.guideTextListener = guideTextListener;
        return this;
    }

    public ClickListener getGuideTextListener() {
        return guideTextListener;
    }

    public MainGuideDialog setGuideClickListener(ClickListener guideClickListener) {
        this.guideClickListener = guideClickListener;
        return this;
    }

    /**
     * Only showMainGuide reads this flag.
     */
    public MainGuideDialog setLayoutVisible(boolean visible) {
        layoutVisible = visible;
        return this;
    }

    /**
     * Anchors the window to the bottom and removes the decor view's padding, so the MATCH_PARENT
     * size reaches the screen edges with no inset.
     */
    public MainGuideDialog fillScreen() {
        Window window = getWindow();
        if (window != null) {

            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
        return this;
    }

    public void showGuideDialog() {
        // The context must be an Activity, or this cast throws; nothing is shown while that
        // activity is finishing.
        if (((Activity) context).isFinishing()) return;

        // The content is inflated again on each call, so views from an earlier step are replaced
        // and the current setup is applied to fresh views.
        setContentView(R.layout.dialog_guide_new);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_fm);
        ImageView iconText = (ImageView) findViewById(R.id.img_guide_text);
        ImageView icon = (ImageView) findViewById(R.id.img_guide_icon);
        ImageView iv = (ImageView) findViewById(R.id.img_point);

        //set image
        if (textResId != 0)
            iconText.setImageDrawable(context.getResources().getDrawable(textResId));
        // A zero resource id keeps whatever image the layout defines.
        if (iconResId != 0)
            icon.setImageDrawable(context.getResources().getDrawable(iconResId));
        CommonUtils.setViewSize(icon, targetWidth, targetHeight);
        CommonUtils.setViewMargins(icon, marginX, marginY, 0, 0);

        RelativeLayout.LayoutParams pointLP = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) iconText.getLayoutParams();

        // A guideStyle other than 0, 1 or 2 leaves the pointer and the text image where the layout
        // puts them.
        switch (guideStyle) {
            case 0:
                contentLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconText.setLayoutParams(contentLP);
                CommonUtils.setViewMargins(iconText, 0, CommonUtils.dpToPx(200f), 0, 0);
                break;
            case 1:
                iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_point_right));
                pointLP.addRule(RelativeLayout.ALIGN_TOP, R.id.img_guide_icon);
                iv.setLayoutParams(pointLP);
                // Posted so it runs after layout, when the pointer's measured width is known; read
                // earlier, the width would be 0.
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Places the pointer so it ends just left of the target: with marginX 300
                        // and a pointer 80 wide, its left margin is 220.
                        CommonUtils.setViewMargins(iv, marginX - iv.getMeasuredWidth(), CommonUtils.dpToPx(20f), 0, 0);
                    }
                });
                break;
            case 2:
                iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_point_left));
                pointLP.addRule(RelativeLayout.ALIGN_TOP, R.id.img_guide_icon);
                iv.setLayoutParams(pointLP);
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Places the pointer at the target's right edge: marginX 300 plus
                        // targetWidth 120 gives a left margin of 420.
                        CommonUtils.setViewMargins(iv, marginX + targetWidth, CommonUtils.dpToPx(20f), 0, 0);
                    }
                });
                contentLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconText.setLayoutParams(contentLP);
                break;
        }

        // Taps anywhere on the root go to onClick; because the dialog is not cancelable, it stays
        // open until dismiss is called.
        rl.setOnClickListener(this);
        setCancelable(false);
        show();
    }

    public void showMainGuide() {
        if (((Activity) context).isFinishing()) return;

        if (guideStyle == 1) {
            setContentView(R.layout.dialog_main_guide1);
            guideImageRes = R.drawable.main_guide1;
        } else if (guideStyle == 2) {
            setContentView(R.layout.dialog_main_guide2);
            guideImageRes = R.drawable.main_guide2;
        } else {
            setContentView(R.layout.dialog_main_guide1);
            guideImageRes = R.drawable.main_guide1;
        }

        LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        mainText = (TextView) findViewById(R.id.text_main_guide);
        mainImage = (ImageView) findViewById(R.id.img_main_guide);
        elementPic = (ImageView) findViewById(R.id.map_element_pic);
        elementBg = (ImageView) findViewById(R.id.map_element_bg);
        // Must follow the findViewById calls above, since it uses elementPic and elementBg.
        showElementPic();
        setCancelable(false);

        mainImage.setImageDrawable(context.getDrawable(guideImageRes));
        // GONE rather than INVISIBLE, so the hidden layout also takes no space.
        if (layoutVisible) {
            dialogLayout.setVisibility(View.VISIBLE);
        } else {
            dialogLayout.setVisibility(View.GONE);
        }
        // Without a target, the text area takes the tap; with one, showElementPic has already made
        // the element picture the tap target instead.
        if (targetWidth == 0 || targetHeight == 0) {
            findViewById(R.id.text_layout).setOnClickListener(this);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fm:
                // The drawable id decides the listener: guide_text_2 goes to the text listener,
                // guide_text_1 and 3 to 5 go to the click listener, and any other id, including 0,
                // does nothing.
                switch (textResId) {
                    case R.drawable.guide_text_2:
                        if (guideTextListener != null)
                            guideTextListener.onClick();
                        break;
                    case R.drawable.guide_text_1:
                    case R.drawable.guide_text_3:
                    case R.drawable.guide_text_4:
                    case R.drawable.guide_text_5:
                        if (guideClickListener != null)
                            guideClickListener.onClick();
                        break;
                }
                break;
            case R.id.map_element_pic:
                if (guideClickListener != null)
                    guideClickListener.onClick();
                break;
            case R.id.text_layout:
                if (guideTextListener != null)
                    guideTextListener.onClick();
                break;
        }
    }

    private void showElementPic() {
        // When both dimensions are non-zero, elementPicResId must name a real drawable, because
        // getDrawable throws for an id of 0.
        if (targetWidth != 0 && targetHeight != 0) {
            elementPic.setVisibility(View.VISIBLE);
            elementBg.setVisibility(View.VISIBLE);

            elementPic.setImageDrawable(context.getResources().getDrawable(elementPicResId));
            CommonUtils.setViewSize(elementPic, targetWidth, targetHeight);
            CommonUtils.setViewSize(elementBg, targetWidth, targetHeight);
            // Picture and background get the same size and offset, and scaling uses the view's
            // centre pivot by default, so the pulse stays centred on the picture.
            CommonUtils.setViewMargins(elementPic, marginX, marginY, 0, 0);
            CommonUtils.setViewMargins(elementBg, marginX, marginY, 0, 0);
            elementPic.setOnClickListener(this);

            startPulse(elementBg);
        } else {
            elementPic.setVisibility(View.GONE);
            elementBg.setVisibility(View.GONE);
        }
    }

    /**
     * Grows the view to twice its size while fading it out over one second, then restarts from the
     * start values without end; the set's duration overrides each child's.
     */
    private void startPulse(View view) {
        if (view == null)
            return;
        //x轴放大
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1f, 2f));
        animator1.setRepeatMode(ValueAnimator.RESTART);
        animator1.setRepeatCount(ValueAnimator.INFINITE);

        //y轴放大
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleY", 1f, 2f));
        animator2.setRepeatMode(ValueAnimator.RESTART);
        animator2.setRepeatCount(ValueAnimator.INFINITE);

        //透明度
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1f, 0.6f, 0f));
        animator3.setRepeatMode(ValueAnimator.RESTART);
        animator3.setRepeatCount(ValueAnimator.INFINITE);

        //set
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animator3);
        set.setDuration(1000);
        set.start();
    }

}
