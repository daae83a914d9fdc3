/*
 * Builds a rewards task screen: a vertical list of task cards, each opening its own activity when
 * tapped, above an auto-turning image banner filled from a server response. initView inflates the
 * cards, and initData requests the banner data. When the JSON arrives, devices and imageUrls are
 * filled in the same order and only then is the banner configured, so a banner page index is also
 * an index into devices. Every onResume rechecks permissions: storage is requested once per
 * activity instance, and a dialog leading to the usage-access settings appears whenever that
 * access is missing and no such dialog is already open.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DeviceBean;
import io.melletec.android.callback.ConfirmListener;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.utils.MapFeatureToggles;
import io.melletec.android.utils.PermissionHelper;
import io.melletec.android.widgets.NetworkImageHolderView;
import io.melletec.android.widgets.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class TaskWallActivity extends BaseActivity{

    /**
     * Typed by String because its pages are image URLs; it stays unconfigured until loadTaskWall
     * gets a non-empty response.
     */
    private ConvenientBanner<String> banner;

    private LinearLayout taskWallLayout;
    /**
     * Offers parsed from the response; entry i here matches banner page i and imageUrls entry i,
     * which the click and page-change listeners rely on.
     */
    private ArrayList<DeviceBean> devices = new ArrayList<>();
    /**
     * One banner image URL per entry of devices, in the same order.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Keeps storage permission from being requested again on every onResume; it is never reset, so
     * the request runs once per activity instance.
     */
    private boolean storageRequested;
    /**
     * Set while the usage-access dialog is open so a resume in that time does not stack a second
     * dialog; both dialog callbacks clear it.
     */
    private boolean usageDialogShowing;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_wall;
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View baseView) {

        setupTitleBar("趣福利");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        // Raw cast; the banner's element type comes from the field declaration.
        banner = (ConvenientBanner)findViewById(R.id.convenientBanner);

        taskWallLayout =  (LinearLayout)findViewById(R.id.ll_task_wall);

        // Must run after taskWallLayout is assigned, since each card is added to it.
        addTaskItems();
        // With this toggle on, the tv_put_forward view is removed from layout rather than just
        // made invisible.
        if (MapFeatureToggles.isToggleT()) {
            CommonUtils.setViewVisibility(findViewById(R.id.tv_put_forward), View.GONE);
        }
    }

    /**
     * Inflates six task cards in a fixed order (demo, card, register, ranking, balloon, share) and
     * adds them to taskWallLayout. The ranking card is added only when isToggleN is off, and the
     * balloon card only when isToggleP2 is off. Each card gets the view id that isKeyboardVisible
     * switches on, so changing an id here means changing the matching case there. All cards share
     * one LayoutParams instance with 15dp left, right and bottom margins.
     */
    private void addTaskItems() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = CommonUtils.dpToPx(15.0F);
        layoutParams.rightMargin = CommonUtils.dpToPx(15.0F);
        layoutParams.bottomMargin = CommonUtils.dpToPx(15.0F);
        LayoutInflater inflater = this.getLayoutInflater();
        for(int i = 0; i < 6; i++){
            // Inflating with a null parent drops the root layout params from the XML, which is why
            // the shared params are set on the next line.
            View itemView = inflater.inflate(R.layout.item_task_wall,null);
            itemView.setLayoutParams(layoutParams);
            LinearLayout itemBg = (LinearLayout) itemView.findViewById(R.id.item_bg);
            TextView tv1 =  (TextView) itemView.findViewById(R.id.tv_item_1);
            TextView tv2 =  (TextView) itemView.findViewById(R.id.tv_item_2);
            // The activity itself is the click listener; the id set in the switch below tells the
            // cards apart.
            itemView.setOnClickListener(this);

            switch (i) {
                case 0:
                    itemView.setId(R.id.task_wall_ll_demo);
                    itemBg.setBackground(getResources().getDrawable(R.drawable.bg_item_task_0));
                    tv1.setText("试玩得奖励");
                    tv2.setText("海量应用 下载赚积分");
                    taskWallLayout.addView(itemView);
                    break;
                case 1:
                    itemView.setId(R.id.task_wall_run_card);
                    itemBg.setBackground(getResources().getDrawable(R.drawable.bg_item_task_1));
                    tv1.setText("办卡得奖励");
                    tv2.setText("无需开卡 高额积分奖励");
                    taskWallLayout.addView(itemView);
                    break;
                case 2:
                    itemView.setId(R.id.task_wall_register);
                    itemBg.setBackground(getResources().getDrawable(R.drawable.bg_item_task_2));
                    tv1.setText("注册得奖励");
                    tv2.setText("步骤简单 高额积分奖励");
                    taskWallLayout.addView(itemView);
                    break;
                case 3:
                    itemView.setId(R.id.task_wall_ranking);
                    itemBg.setBackground(getResources().getDrawable(R.drawable.bg_item_task_ranking));
                    tv1.setText("排名得奖励");
                    tv2.setText("每周定期 前三名赢大奖");
                    // The card is built in full either way; only the add step depends on the
                    // toggle.
                    if (!MapFeatureToggles.isToggleN()) {
                        taskWallLayout.addView(itemView);
                    }
                    break;
                case 4:
                    itemView.setId(R.id.task_wall_activity);
                    itemBg.setBackground(getResources().getDrawable(R.drawable.bg_item_task_4));
                    tv1.setText("气球活动");
                    tv2.setText("每周定期气球活动 赢大奖");
                    if (!MapFeatureToggles.isToggleP2()) {
                        taskWallLayout.addView(itemView);
                    }
                    break;
                case 5:
                    itemView.setId(R.id.task_wall_share);
                    itemBg.setBackground(getResources().getDrawable(R.drawable.bg_item_task_share));
                    tv1.setText("分享免费领");
                    tv2.setText("必送百视通会员");
                    taskWallLayout.addView(itemView);
                    break;
            }

        }

        // 红包项只构建，不加入列表
        View itemView = inflater.inflate(R.layout.item_task_wall,null);
        itemView.setLayoutParams(layoutParams);
        LinearLayout itemBg = (LinearLayout) itemView.findViewById(R.id.item_bg);
        TextView tv1 =  (TextView) itemView.findViewById(R.id.tv_item_1);
        TextView tv2 =  (TextView) itemView.findViewById(R.id.tv_item_2);
        itemBg.setBackground(getResources().getDrawable(R.drawable.bg_item_task_3));
        tv1.setText("红包福利");
        tv2.setText("每天8次 最高888元");
        itemView.setId(R.id.task_wall_redbag);
        itemView.setOnClickListener(this);
    }

    /**
     * Calls super first, then starts the activity that matches the tapped card's id; any id
     * without a case here starts nothing.
     */
    @Override
    protected void isKeyboardVisible(View widget) {
        super.isKeyboardVisible(widget);
        switch (widget.getId()) {
            case R.id.task_wall_activity:
                Intent startActivity = new Intent(this, BalloonChallengeActivity.class);
                startActivity(startActivity);
                break;
            case R.id.task_wall_ll_demo:
                Intent demoIntent = new Intent(this, DemoPlayActivity.class);
                startActivity(demoIntent);
                break;
            case R.id.task_wall_ranking:
                Intent rankIntent = new Intent(this, RankingsActivity.class);
                startActivity(rankIntent);
                break;
            case R.id.task_wall_register:
                Intent registerIntent = new Intent(this, RegisterRewardActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.task_wall_run_card:
                Intent runCardIntent = new Intent(this, RunCardActivity.class);
                startActivity(runCardIntent);
                break;
            case R.id.task_wall_share:
                Intent shareIntent = new Intent(this, ShareTaskActivity.class);
                startActivity(shareIntent);
                break;
        }
    }

    /**
     * Called only from loadTaskWall after imageUrls is filled, so the page list is complete when
     * it is handed over. Pages turn every 4000 ms, each built by a NetworkImageHolderView, with
     * dot indicators centred horizontally.
     */
    private void initBanner() {
        banner.startTurning(4000L);
        banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView(TaskWallActivity.this);
            }
        }, imageUrls).setPageIndicator(new int[]{R.drawable.icon_dot,R.drawable.icon_dot_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The banner position is used directly as an index into devices, which is valid
                // because imageUrls was built from devices in order; the size check keeps a stray
                // position from throwing.
                if (devices.size()>position){
                    DeviceBean deviceBean = devices.get(position);
                    // Entries with no URL are ignored, so tapping their page does nothing.
                    if (deviceBean!=null && !TextUtils.isEmpty(deviceBean.getUrl())){
                        LinkUtils.openOfferWeb(TaskWallActivity.this,getSessionId(),deviceBean);
                    }
                }
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                // Logs a display event for each page that becomes selected, using that offer's id
                // and location.
                if (devices==null|| i>=devices.size()){
                    return;
                }
                AnalyticsEvents.logAdDisplay(TaskWallActivity.this,devices.get(i).getId(),devices.get(i).getLocation());

            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after the user comes back from the settings screen the
        // usage-access check repeats and the dialog reappears if access is still off.
        checkUsageAccess();
    }

    @Override
    protected String getPageName() {
        return "趣福利";
    }

    @Override
    public void initData(Context context) {
        loadTaskWall();

    }


    private void checkUsageAccess(){
        if (!storageRequested) {
            storageRequested = true;
            // The activity is passed both as host and as the target for the permission result,
            // tagged with request code 3010.
            PermissionHelper.attach(this, this).requestPermissions2(PermissionHelper.STORAGE_PERMISSIONS, 3010);
        }
        // 未开启使用情况访问权限时，引导用户前往系统设置
        if (!usageDialogShowing && !CommonUtils.hasUsageStatsPermission() && CommonUtils.isUsageAccessSettingsAvailable()){
            // Set before the dialog is shown, so the flag already covers it while it is on screen.
            usageDialogShowing = true;
            (new MessageDialog(this)).hideCancel().setMessage("权限设置提示：在“有权查看使用情况的应用”中，找到趣谷并开启允许访问使用记录。")
                    .setOkText("立即前往").setCallback(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Cleared before leaving for settings so that the check on the next resume can
                    // show the dialog again.
                    usageDialogShowing = false;
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                }
                // Cancel is hidden on this dialog, so this only clears the showing flag.
                @Override
                public void onCancel() {
                    usageDialogShowing = false;
                }
            }).showDialog();
        }
    }

    /**
     * Fetches the offer list with a GET. onResult receives the raw response body in info, which is
     * parsed as a JSON list of DeviceBean into devices. Each entry's image URL gets a fixed style
     * suffix, so "a.jpg" becomes "a.jpg-style_690x400", and the banner is set up only after all
     * URLs are collected. An empty body, onLoaded and onFailed all leave the banner unconfigured.
     */
    private void loadTaskWall(){
        new HttpLoadData<>(BaseBean.class, httpTag).get(null, "/advertising-service/1.0.0/android/qu_welfare", new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean o, String info) {
                if(!TextUtils.isEmpty(info)){
                    CommonUtils.parseJsonList(info, devices, DeviceBean.class);
                    for(DeviceBean deviceBean : devices){

                        // Appended in the order of devices so that page i shows offer i.
                        imageUrls.add(deviceBean.getImage()+"-style_690x400");
                     }
                    initBanner();
                }

            }
            @Override
            public void onLoaded(int i, String s) { }
            @Override
            public void onFailed(int i, String s) { }
        });
    }
}
