/*
 * Shows trial-app tasks in two swipeable pages, one built from list type "1" and one from type
 * "2". Each page is a ListView backed by its own list and adapter. initData requests both lists,
 * and each response replaces the matching list, filters it by task state and refreshes its
 * adapter. Tab clicks and page swipes both go through selectTab, which keeps the tab highlight,
 * the pager position, currentTab and the list the pull-to-refresh layout watches in step. Tapping
 * a row opens a StandardTaskDialog once storage permission is held and otherwise requests it; only
 * one dialog is kept at a time.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.PageSelectListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.ListPagerAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DemoMakeBean;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.GlideRoundTransform;
import io.melletec.android.utils.PermissionHelper;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.PackageUtil;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.StandardTaskDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public class DemoMakeMoneyActivity extends BaseActivity implements PageSelectListener {

    private TextView leftTab;
    private TextView rightTab;
    private ViewPager viewPager;
    private View firstPageView;
    private View secondPageView;
    private ListView firstListView;
    private ListView secondListView;

    /**
     * Each adapter wraps the list object declared below it directly, so a page updates by filling
     * or clearing that list and calling notifyDataSetChanged.
     */
    private ListItemAdapter<DemoMakeBean> firstAdapter;
    private ListItemAdapter<DemoMakeBean> secondAdapter;
    private ArrayList<DemoMakeBean> firstTasks = new ArrayList<>();
    private ArrayList<DemoMakeBean> secondTasks = new ArrayList<>();
    private StandardTaskDialog taskDialog = null;
    /**
     * The tab constants double as pager page indices, matching the order in which the pages are
     * added to pageViews.
     */
    private final int TAB_ALL = 0;
    private final int TAB_MY = 1;
    private int currentTab = TAB_ALL;
    private ListPagerAdapter pagerAdapter = null;
    private List<View> pageViews = new LinkedList<>();

    @Override
    public void parseIntent(Intent intent) {
        // Sets the inherited refresh flag; onRefresh2 below reloads only the list of the current
        // tab.
        refreshEnabled = true;
    }

    @Override
    public void initView(View view) {
        setupTitleBar("试玩得奖励");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        leftTab = (TextView) findViewById(R.id.txt_left_tab);
        rightTab = (TextView) findViewById(R.id.txt_right_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        LayoutInflater inflater = LayoutInflater.from(this);
        firstPageView = inflater.inflate(R.layout.pager_demo_list, null);
        secondPageView = inflater.inflate(R.layout.pager_demo_list, null);
        firstListView = (ListView) firstPageView.findViewById(R.id.list_standard_task);
        firstAdapter = new ListItemAdapter<DemoMakeBean>(firstTasks, R.layout.item_standard_task) {
            @Override
            public void bindItemData(CommonViewHolder viewHolder, DemoMakeBean bean, int position) {
                bindTaskItem(viewHolder, bean, position);
            }
        };
        firstListView.setAdapter(firstAdapter);
        secondListView = (ListView) secondPageView.findViewById(R.id.list_standard_task);
        secondAdapter = new ListItemAdapter<DemoMakeBean>(secondTasks, R.layout.item_standard_task) {
            @Override
            public void bindItemData(CommonViewHolder viewHolder, DemoMakeBean bean, int position) {
                bindTaskItem(viewHolder, bean, position);
            }
        };
        secondListView.setAdapter(secondAdapter);
        pageViews.add(firstPageView);
        pageViews.add(secondPageView);
        pagerAdapter = new ListPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both page views alive, so neither list is
        // rebuilt when swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Points the refresh layout at the first list to match the default tab; selectTab switches
        // it later.
        swipeRefreshLayout.setListViewContained(firstListView);
    }

    @Override
    protected void setupViews() {
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    /**
     * Both adapters share this method, so both pages render their rows the same way.
     */
    private void bindTaskItem(final CommonViewHolder viewHolder, final DemoMakeBean task, final int position) {
        if (task == null) {
            return;
        }
        ImageView taskIcon = (ImageView) viewHolder.findView(R.id.iv_task_iocn);
        viewHolder.setText4(R.id.tv_task_name, task.getName()); //名字
        viewHolder.setText4(R.id.tv_task_integral, task.getTaskBounty() + "积分"); //积分
        viewHolder.setText4(R.id.tv_task_done, "已有" + task.getCompletedNum() + "人完成"); //完成数

        // The same suffix is appended to the icon path here and in the dialog, so both request the
        // same image URL.
        Glide.with(this)
                .load(task.getIconPath() + "-style_200x200")
                .dontAnimate()
                .placeholder(R.drawable.bg_item_demo_task)
                .transform(new GlideRoundTransform(this))
                .into(taskIcon);

        // Only states 0 and 1 set the status text; any other state leaves the status view
        // unchanged.
        int taskState = task.getTaskState();
        switch (taskState) {
            case 0:
                viewHolder.setText4(R.id.tv_task_statu, "");
                break;
            case 1:
                viewHolder.setText4(R.id.tv_task_statu, "任务进行中...");
                break;
        }
        viewHolder.setOnClickListener2(R.id.ly_try_app, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the tap only requests it, with request code 3000, and
                // no dialog is opened.
                if (hasPermission()) {
                    // A dialog still open from an earlier tap is closed first, so taskDialog holds
                    // at most one.
                    dismissTaskDialog();
                    taskDialog = new StandardTaskDialog(DemoMakeMoneyActivity.this);
                    // The activity is passed in as listener; it implements PageSelectListener
                    // through onPageSelected2.
                    taskDialog.setDownloadUrl(task.getApkPath(), getSessionId(), task.getEventId())
                            .setIconUrl(task.getIconPath() + "-style_200x200")
                            .setTaskName(task.getName())
                            .setPackageName(task.getPackageName())
                            .setTaskId(task.getId())
                            .setTaskMode(task.getTaskState())
                            .setTrialMinutes(task.getTryplayTimeLength())
                            .setListener(DemoMakeMoneyActivity.this)
                            .showDialog();
                } else {
                    PermissionHelper.attach(DemoMakeMoneyActivity.this, DemoMakeMoneyActivity.this)
                            .requestPermissions2(PermissionHelper.STORAGE_PERMISSIONS, 3000);
                }
            }
        });
    }

    private boolean hasPermission() {
        PermissionHelper permissionUtil = PermissionHelper.attach(this, DemoMakeMoneyActivity.this);
        if (permissionUtil.hasPermissions(PermissionHelper.STORAGE_PERMISSIONS)) {
            return true;
        }
        return false;
    }


    /**
     * Does nothing when no dialog exists; otherwise it closes the dialog if it is visible and
     * drops the reference either way.
     */
    private void dismissTaskDialog() {
        if (taskDialog != null) {
            if (taskDialog.isShowing()) {
                taskDialog.dismiss();
            }
            taskDialog = null;
        }
    }

    @Override
    public void initData(Context context) {
        // Only the first request shows the loading indicator; whichever response arrives first
        // hides it.
        loadTaskList("1", true);
        loadTaskList("2", false);
        selectTab(currentTab);
    }

    @Override
    protected void isKeyboardVisible(View keyboardView) {
        super.isKeyboardVisible(keyboardView);
        switch (keyboardView.getId()) {
            case R.id.txt_left_tab:
                selectTab(TAB_ALL);
                break;
            case R.id.txt_right_tab:
                selectTab(TAB_MY);
                break;
        }
    }

    private void loadTaskList(final String type, boolean showLoading) {
        // With no session id the method returns before any request or loading indicator.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        if (showLoading)
            LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> loadData = new HttpLoadData(BaseBean.class, httpTag);
        String url = "/task-service/1.0.0/task/getalltasklist/" + getSessionId() + "/" + type;
        loadData.get(null, url, new DataLoadListener<BaseBean>() {
            @Override
            public void onLoaded(int httpStatus, String message) {
                LoadingManager.hideLoading();
                stopRefreshing();
            }

            @Override
            public void onResult(BaseBean message, String json) {
                stopRefreshing();
                LoadingManager.hideLoading();
                if (TextUtils.isEmpty(json))
                    return;
                // The caller's type string decides which list the response fills; any type other
                // than "1" goes to the second list.
                if (type.equals("1")) {
                    firstTasks.clear();
                    CommonUtils.parseJsonList(json, firstTasks, DemoMakeBean.class);
                    if (firstTasks == null)
                        return;
                    // Keeps only tasks in state 0 whose package is not installed and removes every
                    // other task. i steps back after each removal so the element that shifts into
                    // slot i is checked next; e.g. states [0 not installed, 1, 0 installed] leave
                    // only the first task.
                    for (int i = 0; i < firstTasks.size(); i++) {
                        String packageName = firstTasks.get(i).getPackageName();
                        if (firstTasks.get(i).getTaskState() == 0
                                && !PackageUtil.isPackageInstalled(DemoMakeMoneyActivity.this, packageName)) {
                            continue;
                        }
                        firstTasks.remove(i);
                        i--;
                    }
                    firstAdapter.notifyDataSetChanged();
                } else {
                    secondTasks.clear();
                    CommonUtils.parseJsonList(json, secondTasks, DemoMakeBean.class);
                    if (secondTasks == null)
                        return;
                    for (int i = 0; i < secondTasks.size(); i++) {
                        String packageName = secondTasks.get(i).getPackageName();
                        // Keeps only tasks in state 1; e.g. states [0, 1, 1, 2] leave the two
                        // state-1 tasks.
                        if (secondTasks.get(i).getTaskState() == 1) {
                            continue;
                        }
                        secondTasks.remove(i);
                        i--;
                    }
                    secondAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int httpStatus, String message) {
                LoadingManager.hideLoading();
                stopRefreshing();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open task dialog when the activity is destroyed.
        dismissTaskDialog();
    }

    @Override
    public void onPageSelected2(int which) {
        loadTaskList("1", false);
        loadTaskList("2", false);
        if (which == 10) {
            UserAssetManager.loadIntegral(AppPrefs.getInstance().getLoginPhone());
        }
    }

    /**
     * Also called from the page-change listener; setting the pager to the item it already shows
     * raises no new selection, so the two calls do not loop.
     */
    private void selectTab(int which) {
        switch (which) {
            case TAB_ALL:
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                leftTab.setBackgroundResource(R.drawable.text_tab_bg);
                rightTab.setBackgroundResource(R.drawable.bg_text_tab);
                // Pull-to-refresh is pointed at the list on the page now shown, so a pull
                // refreshes the visible list.
                swipeRefreshLayout.setListViewContained(firstListView);
                break;
            case TAB_MY:
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                rightTab.setBackgroundResource(R.drawable.text_tab_bg);
                leftTab.setBackgroundResource(R.drawable.bg_text_tab);
                swipeRefreshLayout.setListViewContained(secondListView);
                break;
        }
        currentTab = which;
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }
    @Override
    public void onRefresh2() {
        super.onRefresh2();
        // Only the list of the tab in view is reloaded.
        switch (currentTab) {
            case TAB_ALL:
                loadTaskList("1", false);
                break;
            case TAB_MY:
                loadTaskList("2", false);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_demo_makemoney;
    }
}
