/*
 * Shows one of three onboarding dialogs (building intro, finish, or reward) from a single Dialog
 * instance. Callers set data with chained setters and then call one show method. That method sets
 * its layout as content, binds the stored values, sizes the window to 315dp wide and shows it,
 * unless the activity is finishing. Every close control in the three layouts goes to onClick,
 * which runs the close listener before dismissing. dismiss resets the building fields but not the
 * reward data or the listener.
 */
package io.melletec.android.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.ClickListener;
import io.melletec.android.bean.GuideBean;
import io.melletec.android.utils.CommonUtils;

/**
 * 新手引导-建筑弹窗
 */
public class GuideBuildingDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; when null, closing only dismisses the dialog.
     */
    private ClickListener closeListener = null;
    private Context context = null;

    /**
     * 0 means no image has been set. showBuildingGuide needs a real drawable id here, because
     * resource id 0 cannot be loaded.
     */
    private int imageRes = 0;
    /**
     * Empty strings rather than null, so setText always gets a value; the setters ignore null to
     * keep this true.
     */
    private String guideName = "";
    private String buildingInfo = "";
    private String buildingTips = "";
    public GuideBuildingDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public GuideBuildingDialog setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public GuideBuildingDialog setCloseListener(ClickListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    /**
     * A null info is ignored, and the previous value stays.
     */
    public GuideBuildingDialog setBuildingInfo(String info) {
        if (info != null) {
            this.buildingInfo = info;
        }

        return this;
    }

    public GuideBuildingDialog setBuildingTips(String tips) {
        if (tips != null) {
            this.buildingTips= tips;
        }

        return this;
    }

    public GuideBuildingDialog setGuideName(String name) {
        if (name != null) {
            this.guideName = name;
        }
        return this;
    }

    /**
     * Read only by showRewardGuide. dismiss does not clear it, so it carries over between shows.
     */
    private GuideBean.DataBean rewardData;

    public GuideBuildingDialog setRewardData(GuideBean.DataBean rewardData) {
        this.rewardData = rewardData;
        return this;
    }

    /**
     * Each show method calls this after setContentView; callers do not need to call it themselves.
     */
    public GuideBuildingDialog applyDialogSize() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = CommonUtils.dpToPx(315);
            dialogWindow.setAttributes(p);
        }
        return this;
    }

    /**
     * 显示建筑引导
     */
    public void showBuildingGuide() {
        // The context must be an Activity. A finishing activity gets no dialog and no layout
        // change.
        if (((Activity) context).isFinishing()) {
            return;
        }
        //contentView
        setContentView(R.layout.dialog_guide_building);
        //cancelable
        this.setCancelable(false);
        //初始化view
        TextView textGuideName = (TextView) findViewById(R.id.guide_name);
        ImageView imageBuilding = (ImageView) findViewById(R.id.guide_building_img);
        TextView textBuildingInfo = (TextView) findViewById(R.id.building_info);
        TextView textBuildingTips = (TextView) findViewById(R.id.building_tips);

        // These texts come from the setters, or they are empty if the setters were not called
        // since the last dismiss.
        textGuideName.setText(guideName);
        textBuildingInfo.setText(buildingInfo);
        textBuildingTips.setText(buildingTips);

        // Context.getDrawable(int) is available from API level 21. imageRes must have been set
        // since the last dismiss.
        imageBuilding.setImageDrawable(context.getDrawable(imageRes));

        findViewById(R.id.guide_close).setOnClickListener(this);

        // Sizing after setContentView keeps the 315dp width in place for the new content.
        applyDialogSize();

        //show
        this.show();
    }

    public void showFinishGuide() {
        if (((Activity) context).isFinishing()) {
            return;
        }
        // The finish layout needs no data, only its close control.
        setContentView(R.layout.dialog_guide_finish);
        setCancelable(false);
        findViewById(R.id.guide_close).setOnClickListener(this);
        applyDialogSize();
        show();
    }

    public void showRewardGuide() {
        if (((Activity) context).isFinishing()) {
            return;
        }

        setContentView(R.layout.dialog_guide_reward);
        setCancelable(false);

        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        TextView tvDescribe1 = (TextView)findViewById(R.id.tv_describe_1);
        TextView tvDescribe2 = (TextView)findViewById(R.id.tv_describe_2);
        TextView tvDescribe3 = (TextView)findViewById(R.id.tv_describe_3);
        TextView tvReward = (TextView)findViewById(R.id.tv_reward);
        TextView tvReward2 = (TextView)findViewById(R.id.tv_reward_2);

        // The title is clickable too, and onClick treats it like the next button: it closes the
        // dialog.
        tvTitle.setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        // With no reward data, the reward layout's own default texts stay as they are.
        if (rewardData!=null) {
            //设置奖励内容
            tvTitle.setText(rewardData.getName());
            tvDescribe1.setText(rewardData.getTitle());
            tvDescribe2.setText(rewardData.getNote());
            tvDescribe3.setText(rewardData.getDescription());

            // A point or coin amount of 1000 or more enlarges both reward texts to 18sp, whichever
            // branch below runs.
            if(rewardData.getPoint()>=1000 || rewardData.getCoint()>=1000){
                tvReward.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                tvReward2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            }
            //设置奖励样式
            if(rewardData.getPoint()!=0 && rewardData.getCoint()!=0) {
                tvReward.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                tvReward2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

                tvReward.setText("+"+rewardData.getPoint());
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_reward_point);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first; without this the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvReward.setCompoundDrawables(drawable, null, null, null);
                tvReward2.setText("+"+rewardData.getCoint());
                Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_reward_coint);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvReward2.setCompoundDrawables(drawable2, null, null, null);
            }else if(rewardData.getBestvVipDay()!=0){
                // Example: 7 days gives "+7天".
                tvReward.setText("+"+rewardData.getBestvVipDay()+"天");
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_reward_vip);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvReward.setCompoundDrawables(drawable, null, null, null);
            }else if(rewardData.getPoint()!=0){
                tvReward.setText("+"+rewardData.getPoint());
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_reward_point);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvReward.setCompoundDrawables(drawable, null, null, null);
            }else if(rewardData.getCoint()!=0){
                tvReward.setText("+"+rewardData.getCoint());
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_reward_coint);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvReward.setCompoundDrawables(drawable, null, null, null);
            }
        }


        applyDialogSize();
        show();

    }


    @Override
    public void onClick(View v) {
        // These three ids are the close controls across all three layouts; clicks from other views
        // do nothing.
        int id = v.getId();
        if (id == R.id.guide_close || id == R.id.tv_next || id == R.id.tv_title) {
            //关闭
            if (null != closeListener) {
                // The listener runs before dismiss, while the dialog is still showing.
                closeListener.onClick();
            }
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Resets the building fields so a later showBuildingGuide does not reuse old text.
        // imageRes goes back to 0, so it must be set again.
        super.dismiss();
        //关闭后清空引导数据
        imageRes = 0;
        guideName = "";
        buildingInfo = "";
        buildingTips = "";
    }
}
