/*
 * Shows a TV channel's program schedule as a vertical list beside the player, reacting to hooks
 * called by BasePlayDetailActivity. initUi looks up the list and the empty/loading views and wires
 * a TvProgramAdapter whose row clicks come back to onItemClick. showLoading and showLoadError
 * drive the spinner and the empty message. onPlayBillLoaded flattens the schedule, marks the live
 * and selected rows and scrolls to them. A tap either switches to live or asks the base class to
 * play the chosen program's URL.
 */
package com.lanvezo.sh.live.mini.library.operation.play.tv;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.view.timeline.BillDay;
import com.lanvezo.sh.live.mini.library.base.view.timeline.BillItemDecoration;
import com.lanvezo.sh.live.mini.library.bean.LivePlayBillBean;
import com.lanvezo.sh.live.mini.library.operation.play.BasePlayDetailActivity;

import java.util.ArrayList;

public class TvDetailActivity extends BasePlayDetailActivity implements TvProgramAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TvProgramAdapter adapter;

    /**
     * Flat copy of every program across all days, in bill order; its indexes are the adapter
     * positions that onItemClick receives.
     */
    private ArrayList<LivePlayBillBean.DataBean.TvsBean.ListBean> programs;
    private View emptyView;
    private ImageView loadingIcon;
    private TextView descriptionView2;
    /**
     * showLoading shows the spinner only while this is true. It starts true and is cleared when
     * the user taps the live row, so later loading calls leave the list area as it is.
     */
    boolean loading = true;

    @Override protected void onPlayBillLoaded(LivePlayBillBean bean) {

        loadingIcon.clearAnimation();
        // Built in step with programs: one BillDay per program, carrying that program's day, so
        // the decoration can look up a row's day by the same position.
        final ArrayList<BillDay> days = new ArrayList<>();
        // Stays -1 when no program has isNow equal to 1; if several do, the last one wins.
        int liveIndex = -1;
        programs = new ArrayList<>();
        for (LivePlayBillBean.DataBean.TvsBean tvsBean : bean.getData().getTvs()) {

            for (LivePlayBillBean.DataBean.TvsBean.ListBean listBean : tvsBean.getList()) {

                BillDay billDay = new BillDay(tvsBean.getDay());
                days.add(billDay);
                programs.add(listBean);
                if (listBean.getIsNow() == 1) {
                    liveIndex = programs.size() - 1;
                }
            }
        }
        // The label provider reads days by adapter position; a null entry yields "-1" as the label
        // and an empty header.
        recyclerView.addItemDecoration(new BillItemDecoration(days, TvDetailActivity.this,
            new BillItemDecoration.LabelProvider() {
                @Override public String getLabel(int position) {
                    BillDay billDay = days.get(position);
                    if (billDay == null) {
                        return "-1";
                    }
                    return billDay.getDay();
                }

                @Override public String getHeader(int position) {
                    BillDay billDay = days.get(position);
                    if (billDay == null) {
                        return "";
                    }
                    return billDay.getDay();
                }
            }));

        if (programs.size() == 0) {
            descriptionView2.setText("暂无节目单");
            emptyView.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.drawable.bestv_ic_empty_playbill_icon);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // setPrograms with false replaces the adapter contents. setLiveIndex must come next
        // because it also resets the selection to the live row, which the step below may then
        // override.
        adapter.setPrograms(programs, false);
        adapter.setLiveIndex(liveIndex);
        if (!TextUtils.isEmpty(playPid)) {
            // 定位到当前正在播放的节目位置，找不到时使用直播位置
            LivePlayBillBean.DataBean.TvsBean.ListBean listBeancurrent = findCurrentListBean(bean);
            int index = liveIndex;
            for (int i = 0; i < programs.size(); i++) {
                if (programs.get(i).getId().equals(listBeancurrent.getId())) {
                    index = i;
                    break;
                }
            }
            if (index != liveIndex) {
                adapter.setSelectedIndex(index);
            }
            // Scrolls so the target sits about five rows below the top, e.g. index 12 scrolls to
            // position 7; at 5 or below it scrolls to the last program instead.
            if (index > 5) {
                recyclerView.scrollToPosition(index - 5);
            } else {
                recyclerView.scrollToPosition(programs.size() - 1);
            }
        } else {
            if (liveIndex > 5) {
                recyclerView.scrollToPosition(liveIndex - 5);
            } else {
                recyclerView.scrollToPosition(programs.size() - 1);
            }
        }
    }

    @Override public void onItemClick(int position) {
        // Tapping the row that is already selected returns without switching mode or requesting a
        // URL.
        if (position == adapter.getSelectedIndex()) {
            CommonUtil.isBlank(programs.get(position).getPlayurl());
            return;
        }
        // Choosing the live row switches the base class into live mode and turns off the loading
        // spinner for later loads; any other row calls setLive(false).
        if (position == adapter.getLiveIndex()) {
            loading = false;
            setLive(true);
        } else {
            setLive(false);
        }
        // Marks the tapped row selected, then passes its URL and title to requestPlayUrl in the
        // base class.
        adapter.setSelectedIndex(position);
        LivePlayBillBean.DataBean.TvsBean.ListBean listBean = programs.get(position);
        requestPlayUrl(listBean.getPlayurl(), listBean.getTitle());
    }

    @Override protected String showBackNavigation() {
        return "3";
    }

    @Override protected int hideBackNavigation() {
        return 2;
    }

    @Override protected boolean isChatRoomCollapsed() {
        return true;
    }

    @Override protected View createMiddleView() {
        return View.inflate(this, R.layout.bestv_activity_tv_detail, null);
    }

    /**
     * Does nothing once loading is false. Otherwise it shows the empty view with a rotating icon
     * and a loading message, which onPlayBillLoaded or showLoadError later stop by clearing the
     * animation.
     */
    @Override protected void showLoading() {
        if (loading) {
            loadingIcon.setImageResource(R.drawable.bestv_empty_playbill_icon);
            descriptionView2.setText("正在为您加载节目单...");
            emptyView.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bestv_rotate_playbill_view));
        }
    }

    /**
     * Same empty state as an empty schedule in onPlayBillLoaded: stops the spinner and shows the
     * empty icon and message.
     */
    @Override protected void showLoadError() {
        descriptionView2.setText("暂无节目单");
        emptyView.setVisibility(View.VISIBLE);
        loadingIcon.clearAnimation();
        loadingIcon.setImageResource(R.drawable.bestv_ic_empty_playbill_icon);
    }

    /**
     * super.initUi runs first, then the fields are filled. onPlayBillLoaded, showLoading and
     * showLoadError dereference these fields, so they depend on this having run.
     */
    @Override protected void initUi() {
        super.initUi();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TvProgramAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_playbill_view);
        loadingIcon = (ImageView) findViewById(R.id.iv_empty_playbill_loading_icon);
        descriptionView2 = (TextView) findViewById(R.id.tv_empty_playbill_description);
    }
}
