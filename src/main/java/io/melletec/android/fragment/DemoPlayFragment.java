/*
 * Lists trial-play tasks in one of two modes chosen by the play_task_type argument. The list loads
 * on first visibility, on pull-to-refresh and on every onPageSelected2 call. Each response is
 * parsed and then filtered on the device: mode 1 keeps only state-0 tasks whose package is not
 * installed, and mode 2 keeps only state-1 tasks. Tapping a row replaces any open
 * StandardTaskDialog with a new one filled from that item, with this fragment passed as its
 * listener. dataLoaded chooses between the blocking loading indicator and the refresh spinner.
 */
package io.melletec.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DemoMakeBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.PageSelectListener;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.GlideRoundTransform;
import io.melletec.android.utils.PackageUtil;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.StandardTaskDialog;

import java.util.ArrayList;

/**
 * 试玩任务列表
 */

public class DemoPlayFragment extends BaseFragment implements PageSelectListener {

    private ListView taskList;
    private ListItemAdapter<DemoMakeBean> adapter;
    /**
     * Stays 0 if the argument is missing or not recognised; the filter then removes nothing.
     */
    private int playType = 0; //1-全部试玩;2-我的试玩
    private boolean dataLoaded = false;
    private ArrayList<DemoMakeBean> playList = new ArrayList<>();
    /**
     * Rebuilt on each tap; dismissDialog closes the previous one first.
     */
    private StandardTaskDialog taskDialog = null;

    @Override
    protected void onFragmentVisible() {
        if (dataLoaded) return;
        loadPlayList();
    }

    @Override
    protected void onFragmentInvisible() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_demo_play;
    }

    @Override
    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            // The "" default keeps equals() from being called on null when the key is absent.
            String type = bundle.getString("play_task_type", "");
            if (type.equals("all_play")) {
                //全部试玩
                playType = 1;
            } else if (type.equals("my_play")) {
                //我的试玩-领取
                playType = 2;
            }
        }
        // EventBus stays disabled, so postEvent and onReceiveEvent do nothing for this fragment.
        refreshEnabled = true;
    }

    @Override
    public void initViews(View rootView) {
        taskList = (ListView) findView(R.id.list_standard_task);
        adapter = new ListItemAdapter<DemoMakeBean>(playList, R.layout.item_standard_task) {
            @Override
            public void bindItemData(CommonViewHolder holder,DemoMakeBean bean, int position) {
                bindItem(holder,bean,position);
            }
        };
        taskList.setAdapter(adapter);
        refreshLayout.setListViewContained(taskList);
    }

    private void bindItem(CommonViewHolder holder,final DemoMakeBean bean, int position) {
        if (bean == null) return;
        final ImageView iconImg = (ImageView) holder.findView(R.id.iv_task_iocn);
        holder.setText4(R.id.tv_task_name, bean.getName());
        holder.setText4(R.id.tv_task_integral, bean.getTaskBounty() + "积分");
        holder.setText4(R.id.tv_task_done, "已有" + bean.getCompletedNum() + "人完成");
        //图片圆角处理
        Glide.with(context).load(bean.getIconPath() + "-style_200x200").dontAnimate()
                .placeholder(R.drawable.icon_err_task).error(R.drawable.icon_err_task)
                .transform(new GlideRoundTransform(context)).into(iconImg);
        //任务状态
        switch (bean.getTaskState()) {
            case 0:
                holder.setText4(R.id.tv_task_statu,"");
                break;
            case 1:
                holder.setText4(R.id.tv_task_statu,"任务进行中...");
                break;
        }

        holder.setOnClickListener2(R.id.ly_try_app, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any dialog still open from an earlier tap is dismissed and dropped before the
                // new one is built.
                dismissDialog();
                //弹出任务对话框，展示任务信息
                taskDialog = new StandardTaskDialog(context);
                // The item's task state is passed as the dialog's task mode, together with its
                // download, icon, package, id and trial length; this fragment is passed as the
                // listener.
                taskDialog.setDownloadUrl(bean.getApkPath(), getUserId(),
                        bean.getEventId())
                        .setIconUrl(bean.getIconPath() + "-style_200x200")
                        .setTaskName(bean.getName())
                        .setPackageName(bean.getPackageName())
                        .setTaskId(bean.getId())
                        .setTaskMode(bean.getTaskState())
                        .setTrialMinutes(bean.getTryplayTimeLength())
                        .setListener(DemoPlayFragment.this)
                        .showDialog();
            }
        });
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        loadPlayList();
    }

    private void loadPlayList() {
        if (!dataLoaded) {
            // Only the first load blocks with the loading indicator.
            LoadingManager.showLoading(context);
        }
        // The response is parsed as BaseBean and the request is tagged with requestTag, so it is
        // cancelled on destroy; the path ends with the user id and the play mode.
        new HttpLoadData<BaseBean>(BaseBean.class, requestTag).get(null,
                "/task-service/1.0.0/task/getalltasklist/" + getUserId() + "/" + playType,
                new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean baseBean, String data) {
                // Decided before dataLoaded is set: the first response hides the loading
                // indicator, later ones stop the spinner.
                if (!dataLoaded) {
                    LoadingManager.hideLoading();
                } else {
                    stopRefreshing();
                }
                dataLoaded = true;
                // A null or empty body skips parsing and keeps the old list, but the empty view is
                // still updated below from its size.
                if(!TextUtils.isEmpty(data)){
                    //json解析
                    playList.clear();
                    CommonUtils.parseJsonList(data,playList,DemoMakeBean.class);
                    //按任务状态过滤，全部试玩中已安装的应用也移除
                    for(int i = 0;i < playList.size(); i++){
                        String pkgName = playList.get(i).getPackageName();
                        int tastState = playList.get(i).getTaskState();
                        if(playType == 1){
                            // In mode 1 an item is dropped if its state is not 0 or if its package
                            // is already installed on the device.
                            if(tastState != 0 || PackageUtil.isPackageInstalled(context,pkgName)){
                                playList.remove(i);
                                i--;
                            }
                        }else if(playType == 2){
                            if(tastState != 1){
                                playList.remove(i);
                                i--;
                            }
                        }
                    }
                    // The adapter is only notified when the list was rebuilt.
                    adapter.notifyDataSetChanged();
                }
                if (playList.size() == 0) {
                    setEmptyViewVisible(true);
                } else {
                    setEmptyViewVisible(false);
                }
            }

            @Override
            public void onLoaded(int code,String msg) {
                // dataLoaded is set on every outcome, so becoming visible again does not retry a
                // failed first load; it is set after updateLoadState, so a first-load error still
                // hides the loading indicator.
                updateLoadState();
                dataLoaded = true;
                showToast(msg);
            }

            @Override
            public void onFailed(int errCode,String errMsg) {
                updateLoadState();
                dataLoaded = true;
                showToast(errMsg);
            }
        });
    }

    private void updateLoadState() {
        // Used by both error paths: keeps the list shown before and sets the empty view from its
        // size.
        if (!dataLoaded) {
            LoadingManager.hideLoading();
        } else {
            stopRefreshing();
        }
        if (playList.size() == 0) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }
    }

    private void dismissDialog() {
        if (taskDialog != null) {
            if (taskDialog.isShowing()) {
                taskDialog.dismiss();
            }
            taskDialog = null;
        }
    }

    @Override
    public void onPageSelected2(int position) {
        // Every selection reloads, whatever dataLoaded says; if the first load has not finished
        // yet, the loading indicator is shown again.
        loadPlayList();
        // Only position 10 also reloads the user's points, keyed by the login phone.
        if (position == 10) {
            //刷新用户积分信息
            UserAssetManager.loadIntegral(AppPrefs.getInstance().getLoginPhone());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open task dialog after the base teardown.
        dismissDialog();
    }

    /**
     * Nothing depends on the context here; the dialog is created when a row is tapped.
     */
    @Override
    public void onAttachContext(Context context) {

    }
}
