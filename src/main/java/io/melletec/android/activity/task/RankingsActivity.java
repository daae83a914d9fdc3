/*
 * Shows a leaderboard together with the user's sign-up state for numbered ranking periods, and
 * lets the user sign up for the next period or view their result from the most recent finished
 * one. initData sends two independent GETs. The first stores the sign-up state in signupState and
 * lets refreshSignupView choose which status panel and title-bar action to show. The second parses
 * the leaderboard into rankings and copies it into displayRankings, the list the adapter draws.
 * The last-rank views fetch the previous result and show it in a dialog. The right title action
 * opens a dialog whose confirm calls signUp, which then shows either the signed-up panel or a
 * dialog leading to PersonalInfoActivity.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.personal.PersonalInfoActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.AddBean;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.IsSignupBean;
import io.melletec.android.bean.RankingBean;
import io.melletec.android.bean.RecentlyRankBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.GlideCircleTransform;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.PaiHangDialog;
import io.melletec.android.widgets.dialog.PaiHangWinDialog;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class RankingsActivity extends BaseActivity {

    private ListView paihangListView;
    /**
     * layoutRank1 holds the description panel, and layoutRank2 holds the status panel with
     * title2View, content2View and activityTimeView. refreshSignupView and showSignupSuccess
     * always show exactly one of the two.
     */
    private RelativeLayout layoutRank1;
    private RelativeLayout layoutRank2;
    private LinearLayout layoutRank3;
    private TextView title2View;
    private TextView content2View;
    private TextView activityTimeView;
    private TextView lastRank2View;
    private TextView title1View;
    private TextView content1View;
    private TextView lastRank1View;
    private TextView text2View;
    private TextView lastRank3View;

    /**
     * Filled from the raw searchRank response, then copied into displayRankings for drawing.
     */
    private ArrayList<RankingBean> rankings = new ArrayList<>();
    /**
     * Filled only by loadPreviousRankings.
     */
    private ArrayList<RankingBean> recentRankings = new ArrayList<>();
    /**
     * The adapter's list. Both list loaders clear and refill it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<RankingBean> displayRankings = new ArrayList<>();
    private ListItemAdapter<RankingBean> adapter = null;
    /**
     * Starts as an empty bean so the sign-up dialog and views can read it before any response
     * arrives. requestSignupState replaces it only with a non-null result.
     */
    private IsSignupBean signupState = new IsSignupBean();


    @Override
    public void initView(View view) {
        setupTitleBar("排行榜");
        setRightTextColor(R.color.light_red);
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        paihangListView = (ListView) findViewById(R.id.paihang_list_view);

        layoutRank1 = (RelativeLayout) findViewById(R.id.ly_paihang1);
        layoutRank2 = (RelativeLayout) findViewById(R.id.ly_paihang2);
        layoutRank3 = (LinearLayout) findViewById(R.id.ly_paihang3);
        title2View = (TextView) findViewById(R.id.title2);
        content2View = (TextView) findViewById(R.id.content2);
        activityTimeView = (TextView) findViewById(R.id.activity_time);
        lastRank2View = (TextView) findViewById(R.id.last_rank_2);
        title1View = (TextView) findViewById(R.id.title1);
        content1View = (TextView) findViewById(R.id.content1);
        lastRank1View = (TextView) findViewById(R.id.last_rank_1);
        lastRank2View = (TextView) findViewById(R.id.last_rank_2);
        text2View = (TextView) findViewById(R.id.text2);
        lastRank3View = (TextView) findViewById(R.id.last_rank_3);

        // All three views trigger the same action. refreshSignupView shows or hides only the first
        // two, so the third keeps whatever visibility the layout gives it.
        lastRank1View.setOnClickListener(this);
        lastRank2View.setOnClickListener(this);
        lastRank3View.setOnClickListener(this);

        adapter = new ListItemAdapter<RankingBean>(displayRankings, R.layout.item_paihang_list) {
            @Override
            public void bindItemData(CommonViewHolder holder, RankingBean item, int position) {
                bindRankItem(holder, item, position);
            }
        };

        paihangListView.setAdapter(adapter);
        bindEmptyView(paihangListView);
    }

    @Override
    public void initData(Context context) {
        // The two requests run concurrently; each one shows the loading indicator and hides it in
        // its own callbacks.
        requestSignupState();
        loadRankings();
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);

        // Dispatches on the id of the view passed in. Any other id gets only the base class
        // handling.
        switch (view.getId()) {
            case R.id.last_rank_1:
            case R.id.last_rank_2:
            case R.id.last_rank_3:
                // These buttons open the result of the most recent finished period.
                loadRecentRank();
                break;

            case R.id.rightCLick:
                final PaiHangDialog dialog = new PaiHangDialog(this);
                dialog.setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        signUp();
                    }
                });
                // The dialog is shown first and its texts are filled in afterwards. The period
                // number is weeksNum + 1, so weeksNum 7 shows period 8. Its dates come from the
                // lastStart and lastEnd fields, the same pair refreshSignupView uses when the user
                // is signed up but the period has not begun.
                dialog.setMode(2).showDialog();
                dialog.setPeriod("第" + (signupState.getWeeksNum() + 1) + "期排行榜活动").setTime("活动时间 " + CommonUtils.formatDotDate(signupState.getLastStartDate()) + "-" + CommonUtils.formatDotDate(signupState.getLastEndDate())).setContent2(signupState.getDescribe());
                break;
        }
    }

    private void bindRankItem(CommonViewHolder holder, RankingBean item, int position) {
        // Only rows 0 to 2 set a medal image. Later rows skip it because the image view is hidden
        // for them below, so a recycled row's old medal never shows.
        if (position == 0) {
            holder.setImageResource2(R.id.img_paihang, R.drawable.one);
        } else if (position == 1) {
            holder.setImageResource2(R.id.img_paihang, R.drawable.two);
        } else if (position == 2) {
            holder.setImageResource2(R.id.img_paihang, R.drawable.three);
        }
        // The row number is position + 1, so position 4 shows 5. It is visible only from the
        // fourth row onward.
        holder.setText4(R.id.paihang, (position + 1) + "");
        holder.setText4(R.id.nichen, item.getNickName());
        holder.setText4(R.id.jifen, item.getIntegral() + "");
        ImageView headImg = (ImageView) holder.getItemView().findViewById(R.id.touxiang);

        if (position < 3) {
            holder.setVisible(R.id.img_paihang, true);
            holder.setVisible(R.id.paihang, false);
        } else {
            holder.setVisible(R.id.img_paihang, false);
            holder.setVisible(R.id.paihang, true);
        }
        // A size suffix is appended to the image URL before loading. The default avatar is used as
        // the placeholder and on error, and a circular crop is applied.
        Glide.with(RankingsActivity.this).load(item.getImage() + "-style_50x50").placeholder(R.drawable.list_tou_xiang).error(R.drawable.list_tou_xiang).transform(new GlideCircleTransform(RankingsActivity.this)).into(headImg);
    }

    /**
     * 刷新所有的节点
     */
    private void refreshSignupView() {
        // The field starts non-null and is assigned only non-null results, so this guard returns
        // only if that changes.
        if (signupState == null) {
            return;
        }

        // isBm alone decides whether the first two last-rank buttons appear.
        if (signupState.isBm()) {
            lastRank1View.setVisibility(View.VISIBLE);
            lastRank2View.setVisibility(View.VISIBLE);
        } else {
            lastRank1View.setVisibility(View.GONE);
            lastRank2View.setVisibility(View.GONE);
        }

        // When isNextIisBm is true, the status panel is always shown. With isCurrenIisBm it
        // reports the current rank, the time left until the end and the start/end range. Without
        // it, it shows the signed-up message, the time until the lastStart date and the
        // lastStart/lastEnd range.
        if (signupState.isNextIisBm()) {
            layoutRank1.setVisibility(View.GONE);
            layoutRank2.setVisibility(View.VISIBLE);

            if (signupState.isCurrenIisBm()) {
                // An empty ranking or the string "0" is shown as not ranked; a ranking of "12"
                // shows the current-rank label followed by 12.
                if (TextUtils.isEmpty(signupState.getRanking()) || signupState.getRanking().equals("0")) {
                    title2View.setText("未上榜");
                } else {
                    title2View.setText("当前排名：" + signupState.getRanking());
                }
                content2View.setText("距离活动结束还有" + CommonUtils.formatTimeUntil(signupState.getEndDate()));
                activityTimeView.setText("活动时间：" + CommonUtils.formatChineseDate(signupState.getStartDate()) + "-" + CommonUtils.formatChineseDate(signupState.getEndDate()));
            } else {
                title2View.setText("报名成功");
                content2View.setText("距离活动开始还有" + CommonUtils.formatTimeUntil(signupState.getLastStartDate()));
                activityTimeView.setText("活动时间：" + CommonUtils.formatChineseDate(signupState.getLastStartDate()) + "-" + CommonUtils.formatChineseDate(signupState.getLastEndDate()));
            }

        } else {

            // Only this branch adds the right-hand title text offering sign-up for the next
            // period. When isNextIisBm is true, that title text is not set up here.
            setupTitleBarWithRightText("排行榜", "报名下期");

            // Without a next-period sign-up, isCurrenIisBm still shows the same current-rank panel
            // as above. Otherwise the description panel replaces the status panel.
            if (signupState.isCurrenIisBm()) {
                layoutRank1.setVisibility(View.GONE);
                layoutRank2.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(signupState.getRanking()) || signupState.getRanking().equals("0")) {
                    title2View.setText("未上榜");
                } else {
                    title2View.setText("当前排名：" + signupState.getRanking());
                }
                content2View.setText("距离活动结束还有" + CommonUtils.formatTimeUntil(signupState.getEndDate()));
                activityTimeView.setText("活动时间：" + CommonUtils.formatChineseDate(signupState.getStartDate()) + "-" + CommonUtils.formatChineseDate(signupState.getEndDate()));
            } else {
                layoutRank1.setVisibility(View.VISIBLE);
                layoutRank2.setVisibility(View.GONE);
                content1View.setText(signupState.getDescribe());
            }
        }

        // Runs for every non-null state, using the current start/end dates in dot format
        // regardless of the sign-up flags.
        text2View.setText("(" + CommonUtils.formatDotDate(signupState.getStartDate()) + "-" + CommonUtils.formatDotDate(signupState.getEndDate()) + ")");
    }

    /**
     * 报名成功
     */
    private void showSignupSuccess() {
        // Switches to the status panel straight from the sign-up response, without fetching the
        // state again. The dates therefore come from the signupState loaded earlier, or from the
        // empty default if that request never returned a result.
        layoutRank1.setVisibility(View.GONE);
        layoutRank2.setVisibility(View.VISIBLE);
        title2View.setText("报名成功");
        String s = CommonUtils.formatTimeUntil(signupState.getLastStartDate());
        // An empty countdown string is taken to mean the start time has passed, so a fixed
        // "already started" text replaces the countdown.
        if (TextUtils.isEmpty(s)) {
            content2View.setText("活动已经开始");
        } else {
            content2View.setText("距离活动开始还有" + s);
        }
        activityTimeView.setText("活动时间：" + CommonUtils.formatChineseDate(signupState.getLastStartDate()) + "-" + CommonUtils.formatChineseDate(signupState.getLastEndDate()));
        setTitleBarDarkMode();
    }

    /**
     * 显示最近排行榜
     */
    private void showRecentRankDialog(RecentlyRankBean recentRank) {
        if (recentRank == null) {
            return;
        }
        PaiHangWinDialog dialog = new PaiHangWinDialog(this);
        dialog.showDialog();
        // rankNum 0 means not ranked last period and shows a white background with empty title and
        // points. Any other value up to 3, negatives included, shows NO.n with the points won; for
        // example, 2 gives NO.2. A value above 3 shows the place with an encouragement and no
        // points.
        if (recentRank.getRankNum() == 0) {
            dialog.setBackgroundRes(R.drawable.bg_fm_white);
            dialog.setRank("上期未上榜！");
            dialog.setTitleText("");
            dialog.setPoint("");
        } else if (recentRank.getRankNum() <= 3) {
            dialog.setRank("NO." + recentRank.getRankNum());
            dialog.setPoint("赢得" + recentRank.getIntegral() + "积分!!!");
        } else {
            dialog.setRank(recentRank.getRankNum() + "名");
            dialog.setPoint("再接再厉~");
        }
    }

    /**
     * 影藏第三个节点
     */
    private void hideThirdLayout() {
        layoutRank3.setVisibility(View.GONE);
    }

    /***
     * 请求报名状态
     */
    private void requestSignupState() {
        // Without a session id no request is sent, so signupState stays the empty default and the
        // panels keep their layout state.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }

        LoadingManager.showLoading(this);
        HttpLoadData<IsSignupBean> httpLoadData = new HttpLoadData<>(IsSignupBean.class, httpTag);

        httpLoadData.get(null, "/task-service/1.0.0/rank/ifsignuped/" + getSessionId(), new DataLoadListener<IsSignupBean>() {
            @Override
            public void onLoaded(int requestCode, String result) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(IsSignupBean result, String path) {
                LoadingManager.hideLoading();
                if (result != null) {
                    // Replaces the whole bean, so every later panel update and dialog reads from
                    // this response.
                    signupState = result;
                    refreshSignupView();
                }
            }

            @Override
            public void onFailed(int requestCode, String result) {
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 报名
     */
    private void signUp() {
        LoadingManager.showLoading(this);
        HttpLoadData<AddBean> httpLoadData = new HttpLoadData<>(AddBean.class, httpTag);

        httpLoadData.get(null, "/task-service/1.0.0/rank/singup/" + getSessionId(), new DataLoadListener<AddBean>() {
            @Override
            public void onLoaded(int requestCode, String result) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(AddBean result, String path) {
                LoadingManager.hideLoading();
                if (result != null) {
                    // isadd true shows the signed-up panel directly. false opens the mode 1 dialog
                    // that leads to the personal info screen. A null result changes nothing.
                    if (result.isadd()) {
                        logInfo("报名成功");
                        showSignupSuccess();
                    } else {
                        showSignupDialog();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, String result) {
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 加载排行榜
     */
    private void loadRankings() {
        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> httpLoadData = new HttpLoadData<>(BaseBean.class, httpTag);

        // This request carries no session id, unlike the other rank requests here.
        httpLoadData.get(null, "/task-service/1.0.0/rank/searchRank", new DataLoadListener<BaseBean>() {
            @Override
            public void onLoaded(int requestCode, String result) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(BaseBean result, String path) {
                LoadingManager.hideLoading();

                // The second callback argument is used as the raw JSON text and parsed into
                // rankings. An empty string leaves the shown list untouched.
                if (!TextUtils.isEmpty(path)) {
                    CommonUtils.parseJsonList(path, rankings, RankingBean.class);

                    // The adapter's list is cleared and refilled in place rather than replaced,
                    // then the adapter is notified.
                    displayRankings.clear();
                    displayRankings.addAll(rankings);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int requestCode, String result) {
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 加载之前的排行榜
     */
    private void loadRecentRank() {
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }

        LoadingManager.showLoading(this);
        HttpLoadData<RecentlyRankBean> loadData = new HttpLoadData<>(RecentlyRankBean.class, httpTag);

        loadData.get(null, "/task-service/1.0.0/rank/searchRecentlyRank/" + getSessionId(), new DataLoadListener<RecentlyRankBean>() {
            @Override
            public void onLoaded(int requestCode, String result) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(RecentlyRankBean data, String path) {
                LoadingManager.hideLoading();
                // A non-null response goes straight to the result dialog; nothing from it is
                // stored on the activity.
                if (data != null) {
                    showRecentRankDialog(data);
                }
            }

            @Override
            public void onFailed(int requestCode, String result) {
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 加载之前的排行榜
     */
    @Deprecated
    private void loadPreviousRankings() {
        // Uses the same endpoint as loadRecentRank but parses the raw response as a list of
        // RankingBean. It then shows that list in the main list in place of the leaderboard.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }

        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> httpLoadData = new HttpLoadData<>(BaseBean.class, httpTag);

        httpLoadData.get(null, "/task-service/1.0.0/rank/searchRecentlyRank/" + getSessionId(), new DataLoadListener<BaseBean>() {
            @Override
            public void onLoaded(int requestCode, String result) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onResult(BaseBean result, String path) {
                LoadingManager.hideLoading();

                if (!TextUtils.isEmpty(path)) {
                    CommonUtils.parseJsonList(path, recentRankings, RankingBean.class);

                    displayRankings.clear();
                    displayRankings.addAll(recentRankings);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int requestCode, String result) {
                LoadingManager.hideLoading();
            }
        });
    }

    private void showSignupDialog() {
        // Mode 1 dialog shown when sign-up is not accepted. Its confirm button closes it and opens
        // PersonalInfoActivity.
        final PaiHangDialog dialog = new PaiHangDialog(this);
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(RankingsActivity.this, PersonalInfoActivity.class));
            }
        });
        dialog.setMode(1).showDialog();
    }

    @Override
    protected String getPageName() {
        return "排行榜";
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rankings;
    }
}
