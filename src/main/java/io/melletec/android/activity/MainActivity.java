/*
 * Builds the home screen: a scrollable, scaled map of images, animated GIFs and walking figures,
 * with a header showing the avatar and asset counts and a pop-up grid menu. onResume calls
 * initMapLayout, which runs once the map container has a measured size. It places every map
 * element, loads the random task (which draws bubbles over the figures) and then loads the server
 * feature toggles, which hide menu cells and map entries. After the toggles arrive, either the
 * new-user guide request runs, or the entries are shown and a storage permission request (3010)
 * leads to the version check and then the daily pop-up ad. bubbleViewIds and shownBubbleIds link
 * the figures' bubbles to the task requests, and clicks route through permission request codes
 * that onPermissionGranted resolves.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvatec.smart.activitys.SmartMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.activity.CaptureActivity;

import io.melletec.android.R;
import io.melletec.android.activity.assets.IntegralActivity;
import io.melletec.android.activity.assets.QuCoinActivity;
import io.melletec.android.activity.notice.BulletinBoardActivity;
import io.melletec.android.activity.personal.PersonalCenterActivity;
import io.melletec.android.activity.task.RankingsActivity;
import io.melletec.android.activity.task.TaskWallActivity;
import io.melletec.android.adapter.BaseViewHolder;
import io.melletec.android.adapter.SimpleRecyclerAdapter;
import io.melletec.android.application.App;
import io.melletec.android.bean.AddBean;
import io.melletec.android.bean.AssetBean;
import io.melletec.android.bean.BaseMessageBean;
import io.melletec.android.bean.DoingTaskBean;
import io.melletec.android.bean.GuideBean;
import io.melletec.android.bean.IsSigninBean;
import io.melletec.android.bean.MapFeatureBean;
import io.melletec.android.bean.PopAdBean;
import io.melletec.android.bean.QrCodeMapBean;
import io.melletec.android.bean.RandomTaskbean;
import io.melletec.android.bean.SysMessageBean;
import io.melletec.android.bean.UserProfileBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.GridListener;
import io.melletec.android.callback.SizeListener;
import io.melletec.android.callback.StringCallback;
import io.melletec.android.data.GuideDialogController;
import io.melletec.android.data.GuideTaskController;
import io.melletec.android.data.MessageManager;
import io.melletec.android.data.ShopLauncher;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.data.VersionUpdate;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.net.UrlManager;
import io.melletec.android.service.MessageService;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.GlideCircleTransform;
import io.melletec.android.utils.Logger;
import io.melletec.android.utils.MapFeatureToggles;
import io.melletec.android.utils.PackageUtil;
import io.melletec.android.utils.PermissionHelper;
import io.melletec.android.view.GridDividerDecoration;
import io.melletec.android.view.PowerfulLayout;
import io.melletec.android.view.SpacingItemDecoration;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.HintDialog;
import io.melletec.android.widgets.dialog.MainPrizeDialog;
import io.melletec.android.widgets.dialog.MainTaskDialog;
import io.melletec.android.widgets.dialog.PopAdDialog;
import io.melletec.android.widgets.dialog.QrResultDialog;
import io.melletec.android.widgets.dialog.RandomTaskDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Serves as its own click, long-click, size and grid listener. Map views created in code get this
 * activity as their listener, so isKeyboardVisible and onLongClick switch on the view ids.
 */
public class MainActivity extends BaseActivity implements View.OnLongClickListener,SizeListener,GridListener {
    private PowerfulLayout moveLayout;//布局
    private ImageView bgImage = null;//地图背景
    private FrameLayout mapElementBgLayout;//装地图背景元素布局
    private FrameLayout mapElementLayout;//装地图元素布局
    private ImageView portraitImage = null;//个人头像
    private ImageView headBgImage = null;
    private RelativeLayout personalLayout = null;//个人信息布局
    private ImageView sexImage = null;
    private TextView jifenText = null;
    private TextView qubiText = null;
    private FrameLayout carAnimationLayout;//车子动画布局
    private GuideDialogController bubbleHelper = null;
    private GuideTaskController guideHelper = null;

    /**
     * Ids of the walking-figure layouts, in the order addCars adds them. A figure's position plus
     * one is the number showTaskBubbles draws for it, so this order must stay in step with the
     * 1..15 range.
     */
    private ArrayList<Integer> bubbleViewIds=new ArrayList<>();//车子动画视图
    private VersionUpdate versionUpdate;//app升级使用
    private View fitsView;//填充状态栏
    private MainTaskDialog mainTaskDialog;
    private boolean noRandomTask=true;//是否有随机任务
    /**
     * How many bubbles showTaskBubbles draws when a task exists. It must stay at or below the 15
     * figures, or the draw loop cannot finish.
     */
    private int randomTaskCount=5;//随机出现的气泡个数
    /**
     * Layout ids whose bubble is meant to be visible. While this list is non-empty,
     * showTaskBubbles shows exactly these ids instead of drawing new ones, so callers clear it to
     * get a fresh random set.
     */
    private List<Integer> shownBubbleIds=new ArrayList<>();
    private ImageView randomTaskImage;//随机任务按钮
    private TextView taskNumText;//任务数量
    private ImageView scanImage;//扫描按钮
    private ImageView prizeImage;//奖品按钮
    private TextView prizeNumText;//奖品数量
    private LinearLayout mianLayout;
    private LinearLayout mainMenuLayout;
    private ImageView mainImage;//首页menu图标
    private RecyclerView recyclerView;  //首页menu网格
    private SimpleRecyclerAdapter<String> menuAdapter;
    /**
     * Labels backing the grid menu. setupMenu fills it from the string array, and refreshMenu
     * edits it in place by swapping hidden labels for blank strings.
     */
    private ArrayList<String> menuItems=new ArrayList<>();
    /**
     * Zoom passed to moveLayout.applyScale. initMapLayout resets it to 2.0 on large-width screens
     * and to 1.5 otherwise.
     */
    private float mapScale=1.5f;//缩放比例
    /**
     * Measured size of mapElementLayout. While either value is 0, initMapLayout treats the map as
     * not yet built and builds it on the next resume.
     */
    private int mapWidth=0;
    private int mapHeight=0;
    /**
     * Time of the back press that showed the exit hint. onKeyDown exits only when the next press
     * comes within 2000 ms of this time.
     */
    private long lastBackTime;



    /**
     * Ignores the intent and only sets flags inherited from BaseActivity. Leaving
     * useMainLayoutBackground false is what lets initView show the status-bar spacer.
     */
    @Override
    public void parseIntent(Intent intent) {
        eventBusEnabled = true;
        useMainLayoutBackground = false;
        transparentStatusBar = false;
    }

    @Override
    public int getLayoutId() {
        // Large-width screens get a separate layout. Both layouts must define every id looked up
        // in initView, or the matching field stays null when listeners are attached to it.
        if(CommonUtils.isLargeScreenWidth()){
            return R.layout.activity_main_2k;
        }
        return R.layout.activity_main;
    }

    @Override
    public void initView(View containerView) {
       // onPermissionGranted uses this object for case 3010, once storage permission is granted.
       versionUpdate=new VersionUpdate(this);
       mapElementLayout=(FrameLayout)findViewById(R.id.map_element_layout);
       moveLayout =(PowerfulLayout) findViewById(R.id.layout_move);
       fitsView=findViewById(R.id.view_fits);
       bgImage = (ImageView) findViewById(R.id.img_bg);
       portraitImage = (ImageView) findViewById(R.id.img_portrait);
       headBgImage=(ImageView)findViewById(R.id.img_head_bg);
       personalLayout=(RelativeLayout)findViewById(R.id.ly_personal);
       sexImage=(ImageView)findViewById(R.id.img_sex);
       jifenText=(TextView)findViewById(R.id.text_jifen);
       qubiText=(TextView)findViewById(R.id.text_qubi);
       mapElementBgLayout=(FrameLayout)findViewById(R.id.map_element_bg_layout);
       carAnimationLayout=(FrameLayout)findViewById(R.id.ly_car_animation);
       mainMenuLayout=(LinearLayout)findViewById(io.melletec.android.R.id.ll_main_menu);
       mainImage=(ImageView)findViewById(io.melletec.android.R.id.img_mian);
       randomTaskImage=(ImageView)findViewById(io.melletec.android.R.id.img_random_task);
       taskNumText=(TextView)findViewById(io.melletec.android.R.id.tv_task_num);
       scanImage=(ImageView)findViewById(io.melletec.android.R.id.img_saomiao);
       prizeImage=(ImageView)findViewById(io.melletec.android.R.id.img_prize);
       prizeNumText=(TextView)findViewById(io.melletec.android.R.id.tv_prize_num);
       mianLayout=(LinearLayout)findViewById(io.melletec.android.R.id.ll_mian);
       recyclerView=(RecyclerView)findViewById(io.melletec.android.R.id.recycler_view);
       // On API 19 and up, the spacer takes the status bar's height so that content starts below
       // the bar. Below 19, it keeps the visibility set in the layout.
       if (Build.VERSION.SDK_INT >= 19 && !useMainLayoutBackground) {
           fitsView.setVisibility(View.VISIBLE);//适应状态栏
           CommonUtils.setViewSize(fitsView, 0, CommonUtils.getStatusBarHeight());
       }
        setupMenu();
       // View animations move what is drawn but not the views' hit areas. This listener therefore
       // hit-tests each moving figure itself.
       carAnimationLayout.setOnTouchListener(carTouchListener);

    }


    private void setupMenu(){
        // Copies every label from the string array in array order, which becomes the grid order.
        // refreshMenu later removes some labels and appends blanks.
        String[] array=getResources().getStringArray(io.melletec.android.R.array.mian_menu);
        for(String string:array){
            menuItems.add(string);
        }
        recyclerView.setAdapter(menuAdapter);
        // Three columns, so 13 cells, for example, fill four full rows plus one cell of a fifth
        // row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        // Spacing is added first and the line_e3 divider second. Item decorations draw in the
        // order they are added.
        SpacingItemDecoration decoration0 = new SpacingItemDecoration(1,1,3);
        GridDividerDecoration decoration1 = new GridDividerDecoration(1, 1,getResources().getColor(io.melletec.android.R.color.line_e3));
        recyclerView.addItemDecoration(decoration0);
        recyclerView.addItemDecoration(decoration1);
        // Binding maps each label to a drawable name, resolves that name at run time and places
        // the icon above the text. A click runs the label's action and then closes the menu.
        menuAdapter=new SimpleRecyclerAdapter<String>(menuItems, io.melletec.android.R.layout.item_menu) {
            @Override
            public void bindItemData(BaseViewHolder holder, final String info,int position) {
               TextView textView=(TextView)holder.findView(io.melletec.android.R.id.tv_item);
                textView.setText(info);
                // Labels with no case, including the blank strings refreshMenu appends, keep the
                // empty name. getIdentifier then returns 0 and the cell shows no icon.
                String iconName="";
                switch (info) {
                    case "智能校园": iconName="icon_menu_0"; break;
                    case "NBA直播": iconName="icon_menu_1"; break;
                    case "影视综艺": iconName="icon_menu_2"; break;
                    case "趣购商城": iconName="icon_menu_3"; break;
                    case "好折扣": iconName="icon_menu_4"; break;
                    case "道具屋": iconName="icon_menu_5"; break;
                    case "公告栏": iconName="icon_menu_6"; break;
                    case "趣星闻": iconName="icon_menu_7"; break;
                    case "签到": iconName="icon_menu_8"; break;
                    case "趣谷大厦": iconName="icon_menu_9"; break;
                    case "小说": iconName="icon_menu_10"; break;
                    case "漫画": iconName="icon_menu_11"; break;
                    case "电影票": iconName="icon_menu_12"; break;

                }
                // getIdentifier returns 0 when no drawable has this name in this package.
                int res=getResources().getIdentifier(iconName,"drawable",getPackageName());
                if(res!=0){
                    Drawable drawable=getResources().getDrawable(res);
                   if(drawable!=null){
                       // setCompoundDrawables draws a drawable only within bounds it already has,
                       // so the bounds are set to its minimum size first.
                       drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                       textView.setCompoundDrawables(null,drawable,null,null);
                   }else{
                       // Clearing is needed because holders are reused: a cell recycled from an
                       // iconed label would otherwise keep the old icon.
                       textView.setCompoundDrawables(null,null,null,null);
                   }
                }else{
                    // Same clearing applies when no drawable matches, which is the case for blank
                    // cells.
                    textView.setCompoundDrawables(null,null,null,null);
                }
                // A new listener is set on every bind, replacing the one left from the holder's
                // previous label.
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Some labels open a screen and also report a TaskEventManager event with
                        // a fixed code. A label with no case, such as a blank cell, only closes
                        // the menu.
                        switch (info) {
                            case "影视综艺":
                                startActivity(new Intent(MainActivity.this, BestvActivity.class).putExtra("bestv_type", 102));
                                break;
                            case "NBA直播":
                                startActivity(new Intent(MainActivity.this, BestvActivity.class).putExtra("bestv_type", 101));
                                break;
                            case "签到":
                                startActivity(new Intent(MainActivity.this, SignInActivity.class));
                                break;
                            case "公告栏":
                                startActivity(new Intent(MainActivity.this, BulletinBoardActivity.class));
                                break;
                            case "好折扣":
                                startActivity(new Intent(MainActivity.this, DiscountActivity.class));
                                TaskEventManager.getInstance().addEvent(2, 0);
                                break;
                            case "趣购商城": new ShopLauncher(MainActivity.this);break;
                            case "趣谷大厦":
                                startActivity(new Intent(MainActivity.this, QuGuEdificeActivity.class));
                                break;
                            case "小说":
                                Intent intent=new Intent(MainActivity.this,OldDriverActivity.class);
                                intent.putExtra("qu_type","趣小说");
                                startActivity(intent);
                                TaskEventManager.getInstance().addEvent(22,0);
                                break;
                            case "漫画":
                                Intent intent1=new Intent(MainActivity.this,OldDriverActivity.class);
                                intent1.putExtra("qu_type","趣漫画");
                                startActivity(intent1);
                                TaskEventManager.getInstance().addEvent(23,0);
                                break;
                            case "电影票":
                                logInfo("敬请期待");
                                break;
                            case "道具屋":
                                startActivity(new Intent(MainActivity.this, PropHouseActivity.class));
                                break;
                            case "趣星闻":
                                startActivity(new Intent(MainActivity.this, OldDriverActivity.class));
                                TaskEventManager.getInstance().addEvent(21, 0);
                                break;
                            case "智能校园":
                                // The result of request code 3050 arrives in onPermissionGranted,
                                // which opens the smart campus screen.
                                PermissionHelper.attach(MainActivity.this,MainActivity.this).requestPermissions2(PermissionHelper.CAMERA_STORAGE_PERMISSIONS, 3050);
                                break;
                            case "游戏":
                                startActivity(new Intent(MainActivity.this, GamesActivity.class));
                                break;
                            case "趣福利":
                                startActivity(new Intent(MainActivity.this, TaskWallActivity.class));
                                break;
                        }
                        // These lines run after every case, so any tap, even on a blank cell,
                        // hides both menu layers.
                        mianLayout.setVisibility(View.GONE);
                        mainMenuLayout.setVisibility(View.GONE);
                    }
                });
            }
        };
        recyclerView.setAdapter(menuAdapter);
    }

    private void refreshMenu(){
        MapFeatureToggles.isToggleM();
        MapFeatureToggles.isToggleN();
        MapFeatureToggles.isToggleQ();
        // Each toggle that returns true removes its label and appends a blank, so the cell count
        // stays fixed and the grid does not reflow. For example, 13 labels with two hidden give 11
        // labels and 2 blanks, still 13 cells. A blank is appended even when the label is not in
        // the list, which adds one cell.
        if (MapFeatureToggles.isToggleD()) {
            menuItems.remove("影视综艺");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleW()) {
            menuItems.remove("NBA直播");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleE()) {
            menuItems.remove("趣购商城");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleZ()) {
            menuItems.remove("趣谷大厦");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleV()) {
            menuItems.remove("智能校园");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleF()) {
            menuItems.remove("好折扣");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleX()) {
            menuItems.remove("游戏");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleI()) {
            menuItems.remove("道具屋");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleY()) {
            menuItems.remove("趣星闻");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleG()) {
            menuItems.remove("公告栏");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleUpperA()) {
            menuItems.remove("小说");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleUpperB()) {
            menuItems.remove("漫画");
            menuItems.add("");
        }
        if (MapFeatureToggles.isToggleL()) {
            menuItems.remove("电影票");
            menuItems.add("");
        }
        // Redraws every cell from the edited list.
        menuAdapter.notifyDataSetChanged();
        // Also hides the random-task button and its count when features are disabled.
        updateRandomTaskVisibility();
    }
    /**
     * Only hides, never shows. Once hidden, the button and count stay gone, since nothing in this
     * class makes them visible again.
     */
    private void updateRandomTaskVisibility(){
        if(MapFeatureToggles.isDisabled()){
            randomTaskImage.setVisibility(View.GONE);
            taskNumText.setVisibility(View.GONE);
        }
    }
    /**
     * The header views get this activity as click listener. Their ids are handled in
     * isKeyboardVisible together with the map entries.
     */
    @Override
    protected void setupViews() {
        portraitImage.setOnClickListener(this);
        randomTaskImage.setOnClickListener(this);
        findViewById(R.id.ly_qubi).setOnClickListener(this);
        findViewById(R.id.ly_jifen).setOnClickListener(this);
        scanImage.setOnClickListener(this);
        prizeImage.setOnClickListener(this);
        mainMenuLayout.setOnClickListener(this);
        mainImage.setOnClickListener(this);

    }

    /**
     * On ACTION_DOWN, the first child whose animated position contains the touch gets
     * performClick, which reaches bubbleClickListener. The listener always returns false, so the
     * layout does not consume the event and it can pass on to views underneath.
     */
    View.OnTouchListener carTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()== MotionEvent.ACTION_DOWN){
                // getX and getY are relative to carAnimationLayout, the same parent in which the
                // figures' layout positions are measured.
                float rawX=event.getX();
                float rawY=event.getY();
                // Children are checked from index 0, so where figures overlap, the one added
                // earliest wins.
                for (int i = 0; i < carAnimationLayout.getChildCount(); ++i) {
                    View v2 = carAnimationLayout.getChildAt(i);
                    if (v2 != null && isTouchInView(v2, rawX, rawY)) {
                        v2.performClick();
                        return false;
                    }
                }
            }
            return false;
        }
    };
    @Override
    public void initData(Context context) {
        // The null checks keep the guide controllers, and the guides they show first, to one each
        // per activity instance, even if initData runs again.
        if (bubbleHelper == null) {
            bubbleHelper = new GuideDialogController(this, this);
            bubbleHelper.showMainGuide();
        }
        if(guideHelper==null){
            guideHelper=new GuideTaskController(this,this);
            guideHelper.showFirstGuide();
        }
        // Shows the bundled default avatar, cropped to a circle, until loadUserProfile sets a
        // downloaded image.
        Glide.with(context).load(R.drawable.tou_xiang).
                transform(new GlideCircleTransform(context)).
                dontAnimate().into(portraitImage);
        // Only requests the profile. handleEventMessage applies profile data when an event with
        // code 1002 arrives.
        UserAssetManager.loadUserProfile(getSessionId());//载入个人资料


    }

    /**
     * Does not check for updates directly. It requests storage permission with code 3010, and
     * onPermissionGranted runs the update check, which in turn tries the pop-up ad.
     */
    private void checkVersionUpdate(){
        PermissionHelper.attach(this,this).requestPermissions2(PermissionHelper.STORAGE_PERMISSIONS, 3010);
    }

    /**
     * Dispatches on the id of the view passed in. The ids are those of views given this activity
     * as click listener in setupViews and addMapImage; ids with no case do nothing.
     */
    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.img_paihang:
                //排行榜
                startActivity(new Intent(this, RankingsActivity.class));
                break;
            case R.id.image_view_bestv:
                startActivity(new Intent(this, BestvActivity.class).putExtra("bestv_type", 102));
                break;
            case R.id.image_view_bestv_live:
                startActivity(new Intent(this, BestvActivity.class).putExtra("bestv_type", 101));
                break;
            case R.id.image_view_daoju:
                startActivity(new Intent(this, PropHouseActivity.class));
                break;
            // Opens personal center only while toggle H is false, the same toggle that hides this
            // entry on the map.
            case R.id.image_view_personal:
                //个人中心
                if (!MapFeatureToggles.isToggleH()) {
                    startActivity(new Intent(this, PersonalCenterActivity.class));
                }
               break;
            case R.id.image_view_notice:
                //公告栏
                startActivity(new Intent(this, BulletinBoardActivity.class));
                break;
            case R.id.image_view_discount:
                //好折扣
                startActivity(new Intent(this, DiscountActivity.class));
                TaskEventManager.getInstance().addEvent(2, 0);
                break;
            // Asks for location permission first. Code 3060 in onPermissionGranted then opens the
            // web page and starts messaging.
            case R.id.image_view_bus:
                PermissionHelper.attach(this,this).requestPermissions2(PermissionHelper.LOCATION_PERMISSIONS, 3060);
                break;
            case R.id.image_view_money_collection:
                new ShopLauncher(this);
                break;
            case R.id.image_view_games:
                //游戏中心
                startActivity(new Intent(this, GamesActivity.class));
               break;
            // Code 3050 clears the stored device code before the smart campus screen opens.
            case R.id.image_view_school:
                PermissionHelper.attach(this,this).requestPermissions2(PermissionHelper.CAMERA_STORAGE_PERMISSIONS, 3050);

                break;
            case R.id.image_view_qu_news:
                //趣星闻
                startActivity(new Intent(this, OldDriverActivity.class));
                TaskEventManager.getInstance().addEvent(21, 0);
                break;
            case R.id.image_view_edifice:
                //趣谷大厦
                startActivity(new Intent(this, QuGuEdificeActivity.class));
                break;
            case R.id.image_view_qu_novel:
                //小说
                Intent intent=new Intent(this,OldDriverActivity.class);
                intent.putExtra("qu_type","趣小说");
                startActivity(intent);
                TaskEventManager.getInstance().addEvent(22,0);
                break;
            case R.id.image_view_qu_cartoon:
                //漫画
                Intent intent1=new Intent(this,OldDriverActivity.class);
                intent1.putExtra("qu_type","趣漫画");
                startActivity(intent1);
                TaskEventManager.getInstance().addEvent(23,0);
                break;
            // The header avatar opens personal center with no toggle check, unlike the map entry.
            case R.id.img_portrait:
                startActivity(new Intent(this, PersonalCenterActivity.class));
                break;
            case R.id.img_random_task:
            //随机任务
                mainTaskDialog=new MainTaskDialog(this);
                mainTaskDialog.show();
                break;
            case R.id.ly_qubi:
               //趣币
                startActivity(new Intent(this,QuCoinActivity.class));
                break;
            case R.id.ly_jifen:
                startActivity(new Intent(this,IntegralActivity.class));
                //积分
                break;
            // Scanning needs camera and storage permission. Code 3051 starts the scanner with
            // request code 2018.
            case R.id.img_saomiao:
                PermissionHelper.attach(this,this).requestPermissions2(PermissionHelper.CAMERA_STORAGE_PERMISSIONS, 3051);
               break;
            case R.id.img_prize:
                MainPrizeDialog prizeDialog=new MainPrizeDialog(this);
                prizeDialog.show();
                break;
            case R.id.img_mian:
            case R.id.ll_main_menu:
                //主菜单
             if(mianLayout.getVisibility()==View.GONE){
                 mianLayout.setVisibility(View.VISIBLE);
                 mainMenuLayout.setVisibility(View.VISIBLE);
             }else{
                 mianLayout.setVisibility(View.GONE);
                 mainMenuLayout.setVisibility(View.GONE);
             }
                break;

           default:
               break;
        }

    }



    /**
     * Long-pressing a map entry shows the guide bubble at that entry's index. Returning true
     * consumes the press, so the click action does not also run. Ids with no case, such as the
     * personal and notice entries, still return true.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_bestv:
                if (bubbleHelper != null) {
                    bubbleHelper.showGuideAt(0);
                }
                break;
            case R.id.image_view_bestv_live:
                if (bubbleHelper != null) {
                    bubbleHelper.showGuideAt(5);
                }
                break;
            case R.id.image_view_daoju:
                if (bubbleHelper != null) {
                    bubbleHelper.showGuideAt(3);
                }
                break;
            case R.id.image_view_discount:
                if (bubbleHelper != null) {
                    bubbleHelper.showGuideAt(2);
                }
                break;
            case R.id.image_view_edifice:
                if (bubbleHelper != null) {
                    bubbleHelper.showGuideAt(6);
                }
                break;
            case R.id.image_view_games:
                if (bubbleHelper != null) {
                    bubbleHelper.showGuideAt(7);
                }
                break;
            case R.id.image_view_money_collection:
                if (bubbleHelper != null) {
                    bubbleHelper.showGuideAt(1);
                }
                break;
            case R.id.image_view_school:
                if (bubbleHelper != null) {
                    bubbleHelper.showGuideAt(4);
                }
                break;
        }
        return true;
    }

    @Override
    public void handleEventMessage(EventMessage event) {
        super.handleEventMessage(event);
        // Event data is cast by code, so the sender must attach the matching type:
        // UserProfileBean.DataBean for 1002, AssetBean for 1001 and SysMessageBean for 1101. Code
        // 1000 finishes the activity, and other codes are ignored.
        switch (event.getCode()) {
            case 1002:
                loadUserProfile((UserProfileBean.DataBean) event.getData());
                break;
            case 1001:
                showAsset((AssetBean) event.getData());
                break;
            case 1101:
                SysMessageBean bean = (SysMessageBean) event.getData();
                // Shows the message count followed by a fixed suffix as a hint.
                logInfo(bean.getCount() + "条新消息");
                break;
            case 1201:
                // Only a dialog already opened from the random-task button is reloaded. Before the
                // first tap, this code does nothing.
                if(mainTaskDialog!=null){
                    mainTaskDialog.reload();
                }
               break;
            case 1000:
                finish();
                break;
        }
    }


    /**
     * Handles only request code 2018, the scanner started for 3051 in onPermissionGranted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 2018&&data!=null){
            // The scanner returns its text in the qr_scan_result extra.
            String result= data.getExtras().getString("qr_scan_result");
            // The stored prefix is a JSON list of campuses. When it is empty, every result goes to
            // handleScanResult.
            String codePrefix= AppPrefs.getInstance().getCodePrefix();
            if(!TextUtils.isEmpty(codePrefix)){
                ArrayList<QrCodeMapBean.Campus> campuses=new ArrayList<>();
                CommonUtils.parseJsonList(codePrefix,campuses,QrCodeMapBean.Campus.class);
                boolean isLocalCode=false;
                // A result counts as local when it contains any campus name as a substring
                // anywhere in its text.
                for(QrCodeMapBean.Campus campus:campuses){
                    if(result.contains(campus.getName())){
                        isLocalCode=true;
                        break;
                    }
                }
                if(isLocalCode){
                    //取出code=后面的内容
                    int index = result.indexOf("code=");
                    // index must be above 0, so a result that starts with code= is treated as
                    // malformed, like one without code= at all.
                    if (index > 0) {
                        // With limit -1 the split keeps empty pieces, and arg[1] is the text
                        // between the first code= and any second one. Example: "campus?code=AB12"
                        // gives "AB12", which is trimmed, stored as the device code, and then
                        // opens the smart campus screen with event 1.
                        String[] arg = result.split("code=", -1);
                        String code = arg[1].trim();
                        // An empty code after trimming does nothing and shows no message.
                        if (!TextUtils.isEmpty(code)) {
                            AppPrefs.getInstance().setDevCode(code);
                            startActivity(new Intent(this, SmartMainActivity.class));
                            TaskEventManager.getInstance().addEvent(1, 0);
                        }
                    } else {
                        logInfo("信息错误，扫描失败");
                    }
                }else{
                    handleScanResult(result);
                }
            }else{
               handleScanResult(result);
            }

        }
    }

    /**
     * CommonUtils.getUrlType picks how the result is shown. Type 0 shows the raw text in a dialog,
     * 1 passes it to openUrl, and 2 opens it in WebViewActivity with an empty title; any other
     * value does nothing.
     */
    private void handleScanResult(String result){
        int type=CommonUtils.getUrlType(result);
        switch (type){
            case 0:
                QrResultDialog qrResultDialog=new QrResultDialog(this);
                qrResultDialog.setResult(result).show();
                break;
            case 1://网址
                CommonUtils.openUrl(this,result);
                break;
            case 2:
                WebViewActivity.start(this,result,"");
                break;
        }
    }

    /**
     * A null bean leaves the old numbers in place. Otherwise, point and coin are shown as text
     * built by string concatenation.
     */
    private void showAsset(AssetBean bean) {
        if (bean != null) {
            jifenText.setText(bean.getPoint()+"");
            qubiText.setText(bean.getCoin()+"");
        }
    }

    /**
     * data must not be null. Only the basic profile inside it is checked for null.
     */
    private void loadUserProfile(UserProfileBean.DataBean data) {
        UserProfileBean.UserProfile userProfile = data.getBasic();
        if (userProfile != null) {
            // The image address gets a fixed suffix appended. The default avatar shows while
            // loading and on error, and the SimpleTarget sets the circular result straight on
            // portraitImage.
            Glide.with(this).load(userProfile.getImage() + "-style_200x200").
                    placeholder(R.drawable.tou_xiang).
                    error(R.drawable.tou_xiang).dontAnimate().transform(new GlideCircleTransform(MainActivity.this)).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    showDrawable(resource, glideAnimation);
                }

                public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    portraitImage.setImageDrawable(resource);
                }
            });
            // Any sex value other than "1" gets the girl icon, including an empty one.
            if (userProfile.getSex().equals("1")) {
                sexImage.setImageDrawable(getResources().getDrawable(R.drawable.sex_boy));
            } else {
                sexImage.setImageDrawable(getResources().getDrawable(R.drawable.sex_girl));
            }
            // VIP hides the plain frame and uses the VIP background, while non-VIP restores both.
            // The same views are reused on every profile event, so each branch must set both
            // views.
            if (data.isVip()) {//若是vip
                headBgImage.setVisibility(View.GONE);//头像去掉边框
                personalLayout.setBackground(getDrawableCompat(R.drawable.bg_vip_head));
            } else {
                headBgImage.setVisibility(View.VISIBLE);
                personalLayout.setBackground(getDrawableCompat(R.drawable.icon_null_drawable));
            }

        }

    }


    /**
     * Resumes the action that asked for permission, keyed by request code: 3010 runs the version
     * check, 3050 opens smart campus, 3051 starts the scanner, and 3060 opens the web page and
     * starts messaging. Each permission request in this class uses one of these four codes.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode){
            case 3010:
                // showPopAd is called whatever the update outcome, so the ad is tried after
                // success, error or cancel alike.
                versionUpdate.checkUpdate(new StringCallback() {
                    @Override
                    public void onSuccess(String message) {
                        showPopAd();
                    }

                    @Override
                    public void onError(String message) {
                        showPopAd();
                    }

                    @Override
                    public void onCancel() {
                        showPopAd();
                    }
                });
                break;
            case 3050:
                // Clearing the device code makes smart campus open without a scanned code, unlike
                // the QR path, which stores a code first.
                AppPrefs.getInstance().clearDevCode();
                //进入智能校园
                startActivity(new Intent(MainActivity.this, SmartMainActivity.class));
                TaskEventManager.getInstance().addEvent(1,0);
                break;
            case 3051:
                startActivityForResult(new Intent(MainActivity.this, CaptureActivity.class), 2018);
                break;
            case 3060:
                // The ts query value is the current time in seconds, so each call builds a
                // different address.
                CommonUtils.openWebViewActivity(MainActivity.this,UrlManager.getShareUrl()+"?activityId="+"3"+"&ts="+ CommonUtils.getCurrentTimeSeconds(),"免费领取奖品");
                MessageManager.startMessageService();
                break;
        }
    }

    /**
     * Reapplies the current toggles to the map entries by id. A toggle returning true hides its
     * entry as INVISIBLE, which keeps the entry's space in the layout. Views that have not been
     * added yet are skipped.
     */
    private void showAllEntryButtons(){//显示主要入口
        setViewVisibility(MapFeatureToggles.isToggleD(),io.melletec.android.R.id.image_view_bestv);
        setViewVisibility(MapFeatureToggles.isToggleW(),io.melletec.android.R.id.image_view_bestv_live);
        setViewVisibility(MapFeatureToggles.isToggleI(),io.melletec.android.R.id.image_view_daoju);
        setViewVisibility(MapFeatureToggles.isToggleH(),io.melletec.android.R.id.image_view_personal);
        setViewVisibility(MapFeatureToggles.isToggleG(),io.melletec.android.R.id.image_view_notice);
        setViewVisibility(MapFeatureToggles.isToggleF(),io.melletec.android.R.id.image_view_discount);
        setViewVisibility(MapFeatureToggles.isToggleL(),io.melletec.android.R.id.image_view_bus);
        setViewVisibility(MapFeatureToggles.isToggleK(),io.melletec.android.R.id.image_view_business);
        setViewVisibility(MapFeatureToggles.isToggleL(),io.melletec.android.R.id.image_view_game);
        setViewVisibility(MapFeatureToggles.isToggleV(),io.melletec.android.R.id.image_view_school);
        setViewVisibility(MapFeatureToggles.isToggleX(),io.melletec.android.R.id.image_view_games);
        setViewVisibility(MapFeatureToggles.isToggleZ(),io.melletec.android.R.id.image_view_edifice);
        setViewVisibility(MapFeatureToggles.isToggleE(),io.melletec.android.R.id.image_view_money_collection);
        setViewVisibility(MapFeatureToggles.isToggleY(),io.melletec.android.R.id.image_view_qu_news);
        setViewVisibility(MapFeatureToggles.isToggleUpperA(),io.melletec.android.R.id.image_view_qu_novel);
        setViewVisibility(MapFeatureToggles.isToggleUpperB(),io.melletec.android.R.id.image_view_qu_cartoon);
    }

    /**
     * Builds the map once per activity, while the size fields are still 0. post defers the work
     * until after layout, when getWidth and getHeight hold real values; if either is still 0, the
     * guard lets the next onResume build again.
     */
    private void initMapLayout(){
        if(mapWidth==0||mapHeight==0){
            mapElementLayout.post(new Runnable() {
                @Override
                public void run() {
                    mapHeight=mapElementLayout.getHeight();
                    mapWidth=mapElementLayout.getWidth();
                    Logger.info("加载地图 width = " + mapWidth+"  加载地图 height = " + mapHeight);
                    int[] size;//图片宽高
                    if(CommonUtils.isLargeScreenWidth()){
                        mapScale=2.0f;
                        size=getImageSize(R.drawable.home_bg_day_2k);
                    }else{
                        mapScale=1.5f;
                        size=getImageSize(R.drawable.home_bg_day);
                    }
                    Logger.info("原始地图 width = " + size[0]+"  原始地图 height = " + size[1]);
                    // Fits the map image's width to the container. For example, a 1080 px
                    // container and a 4320 px image give 0.25, and every element coordinate below
                    // is multiplied by this value.
                    float scale=(float)mapWidth/ size[0];//缩放比例
                    Logger.info("缩放比 = " + scale);
                    // Large-width screens ignore the fitted value and use a fixed 0.6, or 0.5 when
                    // the screen is also large in height.
                    if(CommonUtils.isLargeScreenWidth()){
                        scale=0.6f;
                        if(CommonUtils.isLargeScreenHeight()){
                            scale=0.5f;
                        }
                    }
                    // The overlay layers get the container's size first, so that elements placed
                    // with scaled margins land inside them.
                    CommonUtils.setViewSize(carAnimationLayout,mapWidth,mapHeight);
                    CommonUtils.setViewSize(mapElementBgLayout,mapWidth,mapHeight);
                    CommonUtils.setViewSize(findViewById(R.id.view_yinying), mapWidth, mapHeight);
                    moveLayout.setupContent(mapWidth,mapHeight,bgImage);
                    // Passes half the container width as the starting horizontal offset and 0 as
                    // the vertical one.
                    moveLayout.scrollOffset(mapWidth /2,0);
                    moveLayout.applyScale(mapScale);
                    // Order matters. addCars fills bubbleViewIds, which loadRandomTask needs in
                    // order to place bubbles, and the entries must exist before loadMapFeatures
                    // looks them up by id to apply toggles.
                    addStaticImages(scale);//小景点添加
                    addDecorations(scale);//主要景点添加
                    addEntryButtons(scale);//入口按钮
                    addCars(scale);//走动的人物，随机任务的气泡在他们头上
                    loadRandomTask(true);
                    loadMapFeatures();
                }
            });
        }
    }

    /**
     * Places the buildings with id 0, so the static images get no listeners. In each call the
     * first number becomes the left offset and the second the top offset: at scale 0.5, 1890 and
     * 120 put the first image at margins 945 and 60. The two GIFs get a click listener but no id,
     * so their clicks hit no case in isKeyboardVisible.
     */
    private void addDecorations(float scale){
        addMapBackground(R.drawable.apd, 0,1890,120,scale);
        addMapBackground(R.drawable.douyu, 0,2380,615,scale);
        addMapBackground(R.drawable.park, 0,1755,995,scale);
        addMapBackground(R.drawable.center, 0,666,840,scale);
        addMapBackground(R.drawable.school, 0,2680,940,scale);
        addMapBackground(R.drawable.bestv, 0,3114,813,scale);
        addMapBackground(R.drawable.daoju, 0,1708,1252,scale);
        addMapBackground(R.drawable.personal, 0,1922,1860,scale);
        addMapBackground(R.drawable.notice, 0,1926,2310,scale);
        addMapBackground(R.drawable.discount, 0,2428,1117,scale);
        addAnimatedGif(R.drawable.bus, 0,2532,1949,scale);//公交车
        addMapBackground(R.drawable.business, 0,1105,2625,scale);
        addMapBackground(R.drawable.music, 0,2690,1400,scale);//音乐
        addAnimatedGif(R.drawable.game, 0,2487,1551,scale);//游戏
        addMapBackground(R.drawable.cartoon, 0,1685,1565,scale);
        addMapBackground(R.drawable.film, 0,1050,1680,scale);
        addMapBackground(R.drawable.edifice, 0,1118,830,scale);
        addMapBackground(R.drawable.ship, 0,2396,2483,scale);//船
        addMapBackground(R.drawable.money_collection, 0,1934,1282,scale);
        addMapBackground(R.drawable.qunews, 0,2890,1970,scale);

    }

    /**
     * Same placement rule, but the images go into mapElementBgLayout, the layer separate from the
     * clickable elements.
     */
    private void addStaticImages(float scale){
        addMapImage(true, R.drawable.school_1, 0,3464,935,scale);
        addMapImage(true, R.drawable.bestv_live, 0,3800,970,scale);//直播
        addMapImage(true, R.drawable.car, 0,3485,1435,scale);//汽车
        addMapImage(true, R.drawable.novel, 0,1415,1780,scale);
    }


    /**
     * Each entry gets an id, so addMapImage makes it clickable and long-clickable, and its toggle
     * hides it at once. loadMapFeatures updates the toggles only after this runs, and
     * showAllEntryButtons then reapplies them.
     */
    private void addEntryButtons(float scale){
        setViewVisible(MapFeatureToggles.isToggleD(),addMapBackground(R.drawable.b_bestv, io.melletec.android.R.id.image_view_bestv,3179,1106,scale));//影视
        setViewVisible(MapFeatureToggles.isToggleW(),addMapBackground(R.drawable.b_bestv_live, io.melletec.android.R.id.image_view_bestv_live,3790,1060,scale));//直播
        setViewVisible(MapFeatureToggles.isToggleI(),addMapBackground(R.drawable.b_daoju, io.melletec.android.R.id.image_view_daoju,1816,1230,scale));//道具屋
        setViewVisible(MapFeatureToggles.isToggleH(),addMapBackground(R.drawable.b_geren, io.melletec.android.R.id.image_view_personal,2146,1849,scale));//个人中心
        setViewVisible(MapFeatureToggles.isToggleG(),addMapBackground(R.drawable.b_gonggao, io.melletec.android.R.id.image_view_notice,2014,2259,scale));//公告栏
        setViewVisible(MapFeatureToggles.isToggleF(),addMapBackground(R.drawable.b_zhekou, io.melletec.android.R.id.image_view_discount,2556,1105,scale));//好折扣
        setViewVisible(MapFeatureToggles.isToggleL(),addMapBackground(R.drawable.b_qidai, io.melletec.android.R.id.image_view_bus,2585,1898,scale));
        setViewVisible(MapFeatureToggles.isToggleK(),addMapBackground(R.drawable.b_haitao, io.melletec.android.R.id.image_view_business,1445,2650,scale));
        setViewVisible(MapFeatureToggles.isToggleX(),addMapBackground(R.drawable.b_games, io.melletec.android.R.id.image_view_games,2635,1603,scale));//游戏
        setViewVisible(MapFeatureToggles.isToggleV(),addMapBackground(R.drawable.b_school, io.melletec.android.R.id.image_view_school,3020,905,scale));//智能校园
        setViewVisible(MapFeatureToggles.isToggleZ(),addMapBackground(R.drawable.b_qugu_edifice, io.melletec.android.R.id.image_view_edifice,1400,1010,scale));//趣谷大厦
        setViewVisible(MapFeatureToggles.isToggleE(),addMapBackground(R.drawable.b_qugou, io.melletec.android.R.id.image_view_money_collection,2120,1401,scale));
        setViewVisible(MapFeatureToggles.isToggleY(),addMapBackground(R.drawable.b_quxinwen, io.melletec.android.R.id.image_view_qu_news,2865,1986,scale));//趣星闻
        setViewVisible(MapFeatureToggles.isToggleUpperA(),addMapBackground(R.drawable.b_qu_novel, io.melletec.android.R.id.image_view_qu_novel,1560,1810,scale));
        setViewVisible(MapFeatureToggles.isToggleUpperB(),addMapBackground(R.drawable.b_qu_cartoon, io.melletec.android.R.id.image_view_qu_cartoon,1765,1510,scale));
    }
    /**
     * Shows the bubble over some figures and hides the rest. When shownBubbleIds is empty, the
     * figures whose 1-based position was drawn get a visible, animated bubble, and their ids are
     * saved; otherwise the draw is ignored and exactly the saved ids are shown again. Example:
     * count 5 drawing 3, 7, 1, 12, 9 shows the bubbles of car_1, car_3, car_7, car_9 and car_12,
     * and later calls repeat those five until shownBubbleIds is cleared.
     */
    private void showTaskBubbles(int count) {
        List<Integer> list = new ArrayList<>();//去重出来的随机数组
        Random rand = new Random();// 生成随机数
        // Draws count distinct values from 1..15, the numbers of the figures below. count must not
        // exceed 15, or this loop never ends. count 0 skips the draw and leaves every bubble hidden.
        while (list.size() < count) {
            int number = rand.nextInt(15) + 1;
            if (!list.contains(number)) { // 去重复
                list.add(number);
            }
        }

        List<Integer> newShownIds = new ArrayList<>();
        // i counts every entry, including those whose view is missing, so each number stays tied
        // to its position in bubbleViewIds.
        int i = 0;
        for (Integer id : bubbleViewIds) {
            i++;
            LinearLayout view = (LinearLayout) findViewById(id);
            if (view == null) {continue;}
            ImageView imageView = (ImageView) view.findViewById(io.melletec.android.R.id.image_view_qipao);
            if (shownBubbleIds.size() == 0) {
                if (list.contains(i)) {
                    imageView.setVisibility(View.VISIBLE);
                    // Each shown bubble gets a fresh animation, which setAnimation and start begin
                    // on the next draw.
                    Animation anim = AnimationUtils.loadAnimation(this, io.melletec.android.R.anim.qipao_scale);
                    imageView.setAnimation(anim);
                    anim.start();
                    newShownIds.add(id);
                } else {
                    // A parent still draws an invisible child while that child has an animation
                    // attached, so the animation is cleared before hiding.
                    imageView.clearAnimation();
                    imageView.setVisibility(View.INVISIBLE);
                }
            } else if (shownBubbleIds.contains(id)) {
                imageView.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this, io.melletec.android.R.anim.qipao_scale);
                imageView.setAnimation(anim);
                anim.start();
            } else {
                imageView.clearAnimation();
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        // Only ids newly shown from the draw are added. The else-if branch adds nothing, so the
        // saved set stays fixed until a caller clears it.
        shownBubbleIds.addAll(newShownIds);
    }

    private ImageView addCarAnimation(int id, float left, float top, float destLeft, float destTop, float scale) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), id, null);
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams lp = null;
        if(CommonUtils.isLargeScreenWidth()){
            lp= new ViewGroup.LayoutParams((int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale));
        }else{
            lp= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (lp == null) {
            return null;
        }
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bmp);

        Animation anim = new TranslateAnimation(left * scale, destLeft * scale, top * scale , scale * destTop);
        anim.setDuration(10000);
        anim.setRepeatCount(Animation.INFINITE);

        imageView.startAnimation(anim);
        carAnimationLayout.addView(imageView);
        return imageView;
    }

    private ImageView addMapView(int id, int childId, int top, int left, float scale) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), id, null);
        ImageView imageView = new ImageView(this);
        if (childId != 0) {
            imageView.setId(childId);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                50, 50);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bmp);
        mapElementLayout.addView(imageView);
        int leftMargin=(int) (top * scale);
        int topMargin=(int) (left * scale);
        CommonUtils.setViewMargins(imageView, leftMargin, topMargin, 0, 0);

        if (childId != 0) {
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }
        return imageView;
    }

    /**
     * Decodes the bitmap, adds it to one of the two layers and positions it with margins. The
     * first coordinate becomes the left margin and the second the top margin, each times scale:
     * 3464 and 935 at 0.25 give 866 and 233 after int truncation. Only large-width screens scale
     * the image size; elsewhere the image keeps its decoded size while its position is scaled.
     */
    private ImageView addMapImage(boolean bg, int id, int childId, int top, int left, float scale) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), id, null);
        ImageView imageView = new ImageView(this);
        if (childId != 0) {
            imageView.setId(childId);
        }
        ViewGroup.LayoutParams lp=null;
        if(CommonUtils.isLargeScreenWidth()){
            lp= new ViewGroup.LayoutParams(
                    (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale));
        }else{
            lp= new ViewGroup.LayoutParams(
                   ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (lp == null) {
            return null;
        }
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bmp);
        // bg true puts the image in mapElementBgLayout, false in mapElementLayout.
        if(bg){
            mapElementBgLayout.addView(imageView);
        }else{
            mapElementLayout.addView(imageView);
        }

        int leftMargin=(int) (top * scale);
        int topMargin=(int) (left * scale);
        CommonUtils.setViewMargins(imageView, leftMargin, topMargin, 0, 0);
        // Only views with an id get click and long-click listeners, since isKeyboardVisible and
        // onLongClick dispatch by id.
        if (childId != 0) {
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }
        return imageView;
    }

    /**
     * Shorthand for adding to mapElementLayout, the layer that holds the clickable entries, with
     * the same coordinate order.
     */
    private ImageView addMapBackground(int id, int childId, int top, int left, float scale) {
        return addMapImage(false,id, childId, top, left, scale);
    }

    /**
     * Unlike addMapImage, the size always comes from the resource's bounds times scale, on every
     * screen. Glide plays the resource as a GIF and caches its source data on disk. The click
     * listener is set even when childId is 0.
     */
    private ImageView addAnimatedGif(int id, int childId, int top, int left, float scale) {
        int[] size = getImageSize(id);
        ImageView imageView = new ImageView(this);
        if (childId != 0) {
            imageView.setId(childId);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                (int) (size[0] * scale), (int) (size[1] * scale));
        imageView.setLayoutParams(lp);

        Glide.with(this).load(id).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(imageView);

        mapElementLayout.addView(imageView);

        int leftMargin=(int) (top * scale);
        int topMargin=(int) (left * scale);
        CommonUtils.setViewMargins(imageView, leftMargin, topMargin, 0, 0);
        imageView.setOnClickListener(this);
        return imageView;
    }

    private LinearLayout addBubble(int id, int childId, float left, float top, float destLeft, float destTop, float scale) { // left , top是车辆默认的位置 而destLeft, destTop是车辆终点位置 放大倍数是scale
        // Records the id whether or not it is 0. showTaskBubbles pairs these ids with drawn
        // numbers by position.
        bubbleViewIds.add(childId);
        // Lifts start and end by 110 map units before scaling, so the group, bubble on top, sits
        // above the figure's path. At scale 0.5, car_1's start of 2090 becomes 990.
        top -= 110;
        destTop -= 110;

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qipao, null);
        LinearLayout linearLayout = new LinearLayout(this);
        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(llp);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(this);
        ImageView imageView1 = new ImageView(this);
        imageView1.setId(io.melletec.android.R.id.image_view_qipao);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(50, 50);
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(20, 30);

        if (childId != 0) {
            linearLayout.setId(childId);
        }

        imageView.setLayoutParams(lp1);
        imageView1.setLayoutParams(lp);

        Glide.with(this).load(id).asGif().
                diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(imageView);
        // The bubble starts INVISIBLE, and only showTaskBubbles reveals it.
        imageView1.setImageBitmap(bmp);
        imageView1.setVisibility(View.INVISIBLE);
        // TranslateAnimation takes fromX, toX, fromY, toY. The layout has no margins, so it sits
        // at the origin of carAnimationLayout and these deltas are its actual positions. Each pass
        // takes 30 s and restarts from the start point, forever.
        Animation anim = new TranslateAnimation(left * scale, destLeft * scale, top * scale , scale * destTop);
        anim.setDuration(30 * 1000);
        anim.setRepeatCount(Animation.INFINITE);

        linearLayout.startAnimation(anim);

        // The bubble is added first so that it sits above the figure in the vertical layout. It
        // carries the fixed id that showTaskBubbles and bubbleClickListener look up.
        linearLayout.addView(imageView1);
        linearLayout.addView(imageView);

        carAnimationLayout.addView(linearLayout);

        // Taps reach this listener through carTouchListener's performClick, because the drawn
        // figure moves away from its layout position.
        linearLayout.setOnClickListener(bubbleClickListener);
        return linearLayout;
    }

    /**
     * A tap on a figure without a visible bubble does nothing. A tap on one with a visible bubble
     * loads the task non-silently, so its dialog opens.
     */
    View.OnClickListener bubbleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageView imageView = (ImageView) view.findViewById(io.melletec.android.R.id.image_view_qipao);
            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                loadRandomTask(false);
            }
        }
    };

    /**
     * inJustDecodeBounds makes decodeResource fill only outWidth and outHeight and return no
     * bitmap, so no pixel memory is allocated. The method returns {width, height}.
     */
    private int[] getImageSize(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Clearing first keeps bubbleViewIds from collecting duplicate ids if the figures are added
     * again. The 15 figures match the numbers 1..15 drawn in showTaskBubbles. Paired entries such as
     * car_3 and car_4 walk the same segment in opposite directions.
     */
    private void addCars(float scale) {
        bubbleViewIds.clear();
        addBubble(R.drawable.people_3, io.melletec.android.R.id.image_view_car_1, 1610, 2090, 2530, 1570,scale);
        addBubble(R.drawable.people_2, io.melletec.android.R.id.image_view_car_2, 2640, 2353, 2960, 2550,scale);
        addBubble(R.drawable.people_3, io.melletec.android.R.id.image_view_car_3, 2625, 1980, 3070, 1725,scale);
        addBubble(R.drawable.people_4, io.melletec.android.R.id.image_view_car_4, 3070, 1725, 2625, 1980,scale);
        addBubble(R.drawable.people_2, io.melletec.android.R.id.image_view_car_5, 3550, 1165, 4010, 1425,scale);
        addBubble(R.drawable.people_1, io.melletec.android.R.id.image_view_car_6, 4010, 1425, 3550, 1165,scale);
        addBubble(R.drawable.people_2, io.melletec.android.R.id.image_view_car_7, 3640, 700, 4030, 930,scale);
        addBubble(R.drawable.people_1, io.melletec.android.R.id.image_view_car_8, 4030, 930, 3640, 700,scale);
        addBubble(R.drawable.people_3, io.melletec.android.R.id.image_view_car_9, 3550, 1760, 3830, 1600,scale);
        addBubble(R.drawable.people_4, io.melletec.android.R.id.image_view_car_10, 3830, 1600, 3550, 1760,scale);
        addBubble(R.drawable.people_3, io.melletec.android.R.id.image_view_car_11, 1420, 910, 2420, 320,scale);
        addBubble(R.drawable.people_4, io.melletec.android.R.id.image_view_car_12, 2420, 320, 1420,910,scale);
        addBubble(R.drawable.people_2, io.melletec.android.R.id.image_view_car_13, 1150, 2380, 1910, 2430,scale);
        addBubble(R.drawable.people_1, io.melletec.android.R.id.image_view_car_14, 1910, 2430, 1150, 2380,scale);
        addBubble(R.drawable.people_2, io.melletec.android.R.id.image_view_car_15, 3390, 2440, 3920, 2450,scale);
    }

    /**
     * hide true means INVISIBLE, which keeps the view's space in the layout; false makes it
     * VISIBLE. An id with no matching view is ignored.
     */
    private void setViewVisibility(boolean hide, int id) {
        View view = findViewById(id);
        if (view == null) {
            return;
        }
        if (hide) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same rule for a view already in hand. A null view is ignored.
     */
    private void setViewVisible(boolean hide, View view) {
        if (view == null) {
            return;
        }
        if (hide) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Back needs two presses within 2000 ms; the first press shows a hint and sets lastBackTime.
     * Presses at 10,000 and 11,500 ms exit, while a second press at 12,500 ms only shows the hint
     * again. Back is always consumed, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(System.currentTimeMillis()-lastBackTime>2000){
                logInfo("再按一次退出");
                lastBackTime=System.currentTimeMillis();
            }else{
                App.getInstance().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the new size to moveLayout as a scroll offset. onGridSpanChanged uses the same path.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        moveLayout.scrollOffset(width,height);
    }

    /**
     * Same two steps as the end of a successful map-feature load: reapply the entry toggles, then
     * start the permission and version-check chain.
     */
    @Override
    public void onReady() {
        showAllEntryButtons();
        checkVersionUpdate();
    }

    @Override
    public void onGridSpanChanged(int width, int height) {
        onSizeChanged(width,height);
    }

    /**
     * Identical to onReady.
     */
    @Override
    public void onRetry() {
        showAllEntryButtons();
        checkVersionUpdate();
    }


    @Override
    protected String getPageName() {
        return "首页";
    }

    //加载地图元素
    private void loadMapFeatures() {
        // Shows the loading indicator, which each of the three callbacks hides.
        LoadingManager.showLoading(this);
        // The request path includes the installed version code and the android platform.
        new HttpLoadData<>(MapFeatureBean.class, httpTag).get(null,
                "/meta-service/1.0.0/availability/" + PackageUtil.getVersionCode(this, getPackageName()) + "/android",
                new DataLoadListener<MapFeatureBean>() {
                    @Override
                    public void onResult(MapFeatureBean item, String message) {
                        LoadingManager.hideLoading();
                        // A null item returns early, leaving the toggles, menu and entries as they
                        // were, with no version check.
                        if (item == null) {
                            return;
                        }
                        // Toggles must be applied before refreshMenu and showAllEntryButtons,
                        // because both read them.
                        MapFeatureToggles.applyMapFeature(item);
                        refreshMenu();//更新菜单
                        MapFeatureToggles.isDisabled();
                        // While the new-guide flag is set, the home-guide request decides what
                        // follows. Otherwise, the entries and the version chain run now.
                        if (AppPrefs.getInstance().isShowNewGuide()) {
                            loadHomeGuide();
                        } else {
                            showAllEntryButtons();
                            checkVersionUpdate();
                        }
                    }

                    // onLoaded and onFailed only hide the indicator, so on those outcomes the
                    // entries are not reapplied and no version check starts.
                    @Override
                    public void onLoaded(int code, String loadMsg) {
                        LoadingManager.hideLoading();
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        LoadingManager.hideLoading();
                    }
                });
    }
    //加载新手引导
    private void loadHomeGuide() {
        // Indicator handling is the same as in loadMapFeatures.
        LoadingManager.showLoading(this);
        new HttpLoadData<>(GuideBean.class, httpTag).get(null,
                "/task-service/2.0.0/homeguide/getHomeGuideInfo/" + getSessionId() + "/1",
                new DataLoadListener<GuideBean>() {
                    @Override
                    public void onResult(GuideBean item, String message) {
                        LoadingManager.hideLoading();
                        if (item == null) {
                            return;
                        }
                        // A non-empty guide clears the flag, so later feature loads skip this
                        // request; it then starts the guide and reloads assets, without showing
                        // the entries or starting the version chain here. An empty list shows the
                        // entries and starts the chain instead.
                        if(item.getData().size()!=0){
                            AppPrefs.getInstance().setShowNewGuide(false);
                            if (guideHelper != null) {
                                guideHelper.startGuide(item.getData());//加载新手引导
                            }
                            UserAssetManager.loadAsset(getSessionId());
                        }else{
                            showAllEntryButtons();
                            checkVersionUpdate();
                        }
                    }

                    // Unlike loadMapFeatures, onLoaded and onFailed still show the entries and
                    // start the version chain, so a failed guide request does not hold them back.
                    @Override
                    public void onLoaded(int code, String loadMsg) {
                        LoadingManager.hideLoading();
                        showAllEntryButtons();
                        checkVersionUpdate();
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        LoadingManager.hideLoading();
                        showAllEntryButtons();
                        checkVersionUpdate();
                    }
                });
    }

    private void loadAddGuide(){
        LoadingManager.showLoading(this);
        new HttpLoadData<>(AddBean.class, httpTag).get(null,
                "/task-service/1.0.0/homeguide/getHomeGuide/"+getSessionId(),
                new DataLoadListener<AddBean>() {
                    @Override
                    public void onResult(AddBean item, String message) {
                        LoadingManager.hideLoading();
                        if (item == null) {
                            return;
                        }
                        if(item.isadd()){
                            if (bubbleHelper != null) {
                                bubbleHelper.showBuildingGuideThenFinish();
                            }
                            UserAssetManager.loadAsset(getSessionId());
                        }else{
                            showAllEntryButtons();
                            checkVersionUpdate();
                        }

                    }

                    @Override
                    public void onLoaded(int code, String loadMsg) {
                        LoadingManager.hideLoading();
                        showAllEntryButtons();
                        checkVersionUpdate();
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        LoadingManager.hideLoading();
                        showAllEntryButtons();
                        checkVersionUpdate();
                    }
                });
    }
    //是否签到
    private void checkSignin() {
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        new HttpLoadData<>(IsSigninBean.class, httpTag).get(
                null,
                "/signin-service/1.0.0/signin/ifsignin/" + getSessionId(),
                new DataLoadListener<IsSigninBean>() {
                    @Override
                    public void onResult(IsSigninBean item, String message) {
                        if (item != null && item.isSignin()) {
                            onSigninChecked(true);
                        } else {
                            onSigninChecked(false);
                        }
                    }

                    @Override
                    public void onLoaded(int code, String loadMsg) {
                        onSigninChecked(false);
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        onSigninChecked(false);
                    }
                }
        );
    }

    private void onSigninChecked(boolean checked) {

    }

    /**
     * initMapLayout builds the map only on a resume where the container has been measured. Assets
     * reload on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initMapLayout();
        UserAssetManager.loadAsset(getSessionId());
    }

    //版本检查结束后弹出
    private void showPopAd(){
        // Allows at most one ad per day. Once an ad has been shown, the stored date equals today
        // and no request is made; a day with an empty or null response stores nothing, so the next
        // call asks again.
        if(AppPrefs.getInstance().getPopAd().equals(CommonUtils.getTodayDate())){
            return;
        }
        HttpLoadData<PopAdBean> loadData=new HttpLoadData<>(PopAdBean.class,httpTag);
        HashMap<String,String> map=new HashMap<>();
        map.put("loginId",getSessionId());//用户id
        map.put("deviceId", CommonUtils.getDeviceId2());//设备id
        // idfa is sent empty.
        map.put("idfa","");//idfa号
        loadData.get(map, "/advertising-service/1.0.0/popupAdvertising/findActivationAdvertising/android/start_the", new DataLoadListener<PopAdBean>() {
            @Override
            public void onResult(PopAdBean item, String message) {
                if(item!=null){
                    ArrayList<PopAdBean.DataBean> list=item.getData();
                    if(list!=null&&list.size()>0){
                        // Only the first ad in the list is shown.
                        new PopAdDialog(MainActivity.this).setAdData(list.get(0)).show();
                        //记录今日已获取广告
                        AppPrefs.getInstance().setPopAd(CommonUtils.getTodayDate());
                    }
                }
            }

            @Override
            public void onLoaded(int code, String loadMsg) {

            }

            @Override
            public void onFailed(int code, String errorMsg) {

            }
        });
    }

    //按视图当前动画的变换把触摸点映射回视图坐标后判断是否命中
    private boolean isTouchInView(View view, float x, float y) {
        // A new Transformation starts as identity, so a view without an animation is tested at its
        // layout position.
        Transformation transformation = new Transformation();
        Animation animation = view.getAnimation();
        if (animation != null) {
            // Takes the animation's transform at the view's drawing time, which is the transform
            // last used to draw it.
            animation.getTransformation(view.getDrawingTime(), transformation);
        }
        Matrix matrix = transformation.getMatrix();
        float left = view.getLeft();
        float top = view.getTop();
        // The transform is relative to the view's top-left corner, so the touch is made local
        // before the matrix is inverted.
        float localX = x - left;
        float localY = y - top;
        Matrix inverse = new Matrix();
        // Inverting maps the touch back to where it would fall if the view were not animated. For
        // example, a figure at layout origin translated by (400, 300) and touched at (420, 310)
        // maps to (20, 10), inside its hit rect. A matrix that cannot be inverted leaves the point
        // untransformed.
        if (matrix.invert(inverse)) {
            float[] src = {localX, localY};
            float[] dst = {0.0f, 0.0f};
            inverse.mapPoints(dst, src);
            localX = dst[0] + left;
            localY = dst[1] + top;
        }
        Rect rect = new Rect();
        // getHitRect gives the layout bounds in parent coordinates, which is why left and top are
        // added back above.
        view.getHitRect(rect);
        return rect.contains((int) localX, (int) localY);
    }

    //获取随机任务,silent为true时只刷新气泡
    private void loadRandomTask(final boolean silent) {
        // Silent loads show no indicator and no messages; they only update bubbles.
        if (!silent) {
            LoadingManager.showLoading(this);
        }
        new HttpLoadData<>(RandomTaskbean.class, httpTag).get(null,
                "/task-service/2.0.0/task/getRandomTask/" + getSessionId() + "/1",
                new DataLoadListener<RandomTaskbean>() {
                    @Override
                    public void onResult(RandomTaskbean item, String message) {
                        LoadingManager.hideLoading();
                        if (item == null) {
                            return;
                        }
                        // Non-null data means a task exists. Silent loads refresh the bubbles;
                        // other loads build a dialog from the task.
                        if (item.getData() != null) {
                            noRandomTask = false;
                            updateRandomTaskVisibility();
                            final RandomTaskbean.DataBean task = item.getData();
                            if (silent) {
                                // Shows five bubbles, or the same ones again if shownBubbleIds
                                // already holds ids.
                                showTaskBubbles(randomTaskCount);
                            } else {
                                List<RandomTaskbean.Reward> rewards = task.getRewards();
                                for (int i = 0; i < rewards.size(); i++) {
                                    String description = rewards.get(i).getDescription();
                                    if (i != rewards.size() - 1) {
                                        String line = description + "\n";
                                    }
                                }
                                RandomTaskDialog dialog = new RandomTaskDialog(MainActivity.this);
                                dialog.setTaskName(task.getName()).setTaskDescribe(task.getDescription())
                                        .loadIcon(task.getIconPath()).setReward(task.getRewards());
                                // States other than 0 and 8 are treated as an accepted task: the
                                // dialog shows progress, can be claimed only at state 4, and its
                                // second action gives the task up. States 0 and 8 offer the task:
                                // accepting calls receiveTask, and the other action reshuffles the
                                // bubbles through showNewTaskHint.
                                if (task.getTaskState() != 0 && task.getTaskState() != 8) {
                                    dialog.setClaimable(task.getTaskState() == 4).showOnTask().setSpeed(task.getProgress());
                                    dialog.setStatusListener(new RandomTaskDialog.StatusListener() {
                                        @Override
                                        public void onStatusClick(View view, RandomTaskDialog taskDialog) {
                                            // The state checked is the one loaded when the dialog
                                            // was built; nothing is reloaded before the claim.
                                            if (task.getTaskState() == 4) {
                                                getTaskReward(task.getId());
                                                taskDialog.dismiss();
                                            } else {
                                                logInfo("任务还未完成或正在结算...");
                                            }
                                        }
                                    }).setChangeListener(new RandomTaskDialog.ChangeListener() {
                                        @Override
                                        public void onChange(View view, RandomTaskDialog taskDialog) {
                                            giveUpTask(task.getId());
                                            taskDialog.dismiss();
                                        }
                                    });
                                } else {
                                    dialog.setStatusListener(new RandomTaskDialog.StatusListener() {
                                        @Override
                                        public void onStatusClick(View view, RandomTaskDialog taskDialog) {
                                            receiveTask(task.getId());
                                            taskDialog.dismiss();
                                        }
                                    }).setChangeListener(new RandomTaskDialog.ChangeListener() {
                                        @Override
                                        public void onChange(View view, RandomTaskDialog taskDialog) {
                                            showNewTaskHint();
                                            taskDialog.dismiss();
                                        }
                                    });
                                }
                                dialog.show();
                            }
                        } else {
                            int code = item.getCode();
                            // Code 20001 with no data clears and hides every bubble. Other codes
                            // leave the bubbles as they are.
                            if (code == 20001) {
                                noRandomTask = true;
                                updateRandomTaskVisibility();
                                shownBubbleIds.clear();
                                showTaskBubbles(0);
                            }
                            if (!silent) {
                                logInfo(item.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onLoaded(int code, String loadMsg) {
                        LoadingManager.hideLoading();
                        if (!silent) {
                            logInfo(loadMsg);
                        }
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        LoadingManager.hideLoading();
                        if (!silent) {
                            logInfo(errorMsg);
                        }
                    }
                });
    }

    //领取任务
    private void receiveTask(int taskId) {
        // Posts an empty form to a path carrying the session and task id. Response code 10000
        // counts as success.
        LoadingManager.showLoading(this);
        HttpLoadData<BaseMessageBean> loadData = new HttpLoadData<>(BaseMessageBean.class, httpTag);
        String path = "/task-service/2.0.0/task/receiveTask/" + getSessionId() + "/" + taskId;
        loadData.post(new HashMap<String, String>(), path, new DataLoadListener<BaseMessageBean>() {
            @Override
            public void onResult(BaseMessageBean item, String message) {
                LoadingManager.hideLoading();
                if (item != null) {
                    if (item.getCode() == 10000) {
                        new HintDialog(MainActivity.this).setOnConfirmListener(new HintDialog.OnHintClickListener() {
                            @Override
                            public void onConfirm(View view, HintDialog dialog) {
                                dialog.dismiss();
                            }
                        }).showAutoDismiss();
                        // shownBubbleIds is not cleared, so the bubbles already shown come back
                        // rather than a new set.
                        showTaskBubbles(randomTaskCount);
                    } else {
                        logInfo(item.getMessage());
                    }
                } else {
                    logInfo("未知错误");
                }
            }

            @Override
            public void onLoaded(int code, String loadMsg) {
                LoadingManager.hideLoading();
                logInfo(loadMsg);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                LoadingManager.hideLoading();
                logInfo(errorMsg);
            }
        });
    }

    //获取进行中的任务
    private void loadDoingTask() {
        LoadingManager.showLoading(this);
        new HttpLoadData<>(DoingTaskBean.class, httpTag).get(null,
                "/task-service/2.0.0/task/getDoingTask/" + getSessionId(),
                new DataLoadListener<DoingTaskBean>() {
                    @Override
                    public void onResult(DoingTaskBean item, String message) {
                        LoadingManager.hideLoading();
                        if (item != null) {
                            if (item.getData() != null) {
                                ArrayList<RandomTaskbean.DataBean> tasks = item.getData();
                                RandomTaskDialog dialog = new RandomTaskDialog(MainActivity.this);
                                if (tasks.size() != 0) {
                                    final RandomTaskbean.DataBean task = tasks.get(0);
                                    List<RandomTaskbean.Reward> rewards = task.getRewards();
                                    for (int i = 0; i < rewards.size(); i++) {
                                        String description = rewards.get(i).getDescription();
                                        if (i != rewards.size() - 1) {
                                            String line = description + "\n";
                                        }
                                    }
                                    dialog.setTaskName(task.getName()).setTaskDescribe(task.getDescription())
                                            .loadIcon(task.getIconPath()).setReward(task.getRewards())
                                            .setClaimable(task.getTaskState() == 4).showOnTask().setSpeed(task.getProgress());
                                    dialog.setStatusListener(new RandomTaskDialog.StatusListener() {
                                        @Override
                                        public void onStatusClick(View view, RandomTaskDialog taskDialog) {
                                            if (task.getTaskState() == 4) {
                                                getTaskReward(task.getId());
                                                taskDialog.dismiss();
                                            } else {
                                                logInfo("任务还未完成或正在结算...");
                                            }
                                        }
                                    }).setChangeListener(new RandomTaskDialog.ChangeListener() {
                                        @Override
                                        public void onChange(View view, RandomTaskDialog taskDialog) {
                                            giveUpTask(task.getId());
                                            taskDialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    dialog.setEmpty().show();
                                }
                            }
                        } else {
                            logInfo("未知错误");
                        }
                    }

                    @Override
                    public void onLoaded(int code, String loadMsg) {
                        LoadingManager.hideLoading();
                        logInfo(loadMsg);
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        LoadingManager.hideLoading();
                        logInfo(errorMsg);
                    }
                });
    }

    //放弃任务
    private void giveUpTask(int taskId) {
        LoadingManager.showLoading(this);
        HttpLoadData<BaseMessageBean> loadData = new HttpLoadData<>(BaseMessageBean.class, httpTag);
        String path = "/task-service/2.0.0/task/giveupTask/" + getSessionId() + "/" + taskId;
        loadData.post(new HashMap<String, String>(), path, new DataLoadListener<BaseMessageBean>() {
            @Override
            public void onResult(BaseMessageBean item, String message) {
                LoadingManager.hideLoading();
                if (item != null) {
                    if (item.getCode() == 10000) {
                        // On success, showNewTaskHint shows the hint and reshuffles the bubbles.
                        showNewTaskHint();
                    } else {
                        logInfo(item.getMessage());
                    }
                } else {
                    logInfo("未知错误");
                }
            }

            @Override
            public void onLoaded(int code, String loadMsg) {
                LoadingManager.hideLoading();
                logInfo(loadMsg);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                LoadingManager.hideLoading();
                logInfo(errorMsg);
            }
        });
    }

    //领取任务奖励
    private void getTaskReward(int taskId) {
        LoadingManager.showLoading(this);
        HttpLoadData<BaseMessageBean> loadData = new HttpLoadData<>(BaseMessageBean.class, httpTag);
        String path = "/task-service/2.0.0/task/getTaskReward/" + getSessionId() + "/" + taskId;
        loadData.post(new HashMap<String, String>(), path, new DataLoadListener<BaseMessageBean>() {
            @Override
            public void onResult(BaseMessageBean item, String message) {
                LoadingManager.hideLoading();
                if (item != null) {
                    if (item.getCode() == 10000) {
                        new HintDialog(MainActivity.this).setOnConfirmListener(new HintDialog.OnHintClickListener() {
                            @Override
                            public void onConfirm(View view, HintDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setStatusText("任务奖励领取成功！").showAutoDismiss();
                        // Clearing before the silent reload makes showTaskBubbles draw a new
                        // random set.
                        shownBubbleIds.clear();
                        loadRandomTask(true);
                        // Assets reload with the stored login phone as the argument, while other
                        // calls here pass getSessionId.
                        UserAssetManager.loadAsset(AppPrefs.getInstance().getLoginPhone());
                    } else {
                        logInfo(item.getMessage());
                    }
                } else {
                    logInfo("未知错误");
                }
            }

            @Override
            public void onLoaded(int code, String loadMsg) {
                LoadingManager.hideLoading();
                logInfo(loadMsg);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                LoadingManager.hideLoading();
                logInfo(errorMsg);
            }
        });
    }

    /**
     * Shows the hint and draws a fresh set of five bubbles. Clearing shownBubbleIds first is what
     * forces a new draw instead of repeating the old set.
     */
    private void showNewTaskHint() {
        new HintDialog(this).setOnConfirmListener(new HintDialog.OnHintClickListener() {
            @Override
            public void onConfirm(View view, HintDialog dialog) {
                dialog.dismiss();
            }
        }).setStatusText("新任务会在地图中随机\n出现，等你去发现~").showAutoDismiss();
        shownBubbleIds.clear();
        showTaskBubbles(randomTaskCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops MessageService together with this activity. Case 3060 starts messaging through
        // MessageManager.
        stopService(new Intent(this, MessageService.class));
    }
}
