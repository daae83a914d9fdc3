/*
 * Shows a ranking list and the user's sign-up state for a periodic ranking campaign, fed by GET
 * requests to the task service. initData starts loadSignupStatus and loadRankList: the first
 * replaces signupInfo and calls refreshSignupState, which switches between the intro panel
 * (layout1) and the status panel (layout2) and fills their texts; the second copies the parsed
 * list into displayedRankings, which the adapter draws row by row through bindRankItem. The
 * title's right action opens a dialog whose confirm calls signUp, and the three last-rank buttons
 * call loadRecentlyRank, which ends in a result dialog. Every request shows the shared
 * LoadingDialog and each of its callbacks hides it.
 */
package io.melletec.android.activity;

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
import io.melletec.android.adapter.CommonAdapter;
import io.melletec.android.adapter.ViewHolder;
import io.melletec.android.bean.AddBean;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.IsSignupBean;
import io.melletec.android.bean.RankingBean;
import io.melletec.android.bean.RecentlyRankBean;
import io.melletec.android.callback.HttpCallback;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.GlideCircleTransform;
import io.melletec.android.view.LoadingDialog;
import io.melletec.android.widgets.dialog.PaiHangDialog;
import io.melletec.android.widgets.dialog.PaiHangWinDialog;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class RankingsActivity extends BaseActivity {

    private ListView rankListView;

    /**
     * Receives the parsed current ranking list in loadRankList, which then copies it into
     * displayedRankings.
     */
    private ArrayList<RankingBean> rankings = new ArrayList<>();
    /**
     * Filled only by loadRecentlyRankList, which copies it into displayedRankings in the same way.
     */
    private ArrayList<RankingBean> recentRankings = new ArrayList<>();
    /**
     * The list handed to the adapter; loaders refill it with clear and addAll and then call
     * notifyDataSetChanged, so the rows show whichever source was copied in last.
     */
    private ArrayList<RankingBean> displayedRankings = new ArrayList<>();
    private CommonAdapter<RankingBean> rankAdapter = null;
    /**
     * Intro panel, shown only when the user is signed up for neither the current nor the next
     * period.
     */
    private RelativeLayout layout1;
    /**
     * Status panel with the rank or countdown texts (titleText2, contentText2, activityTimeText).
     */
    private RelativeLayout layout2;
    /**
     * Only ever hidden, by hideLayout3.
     */
    private LinearLayout layout3;

    private TextView titleText1;
    private TextView contentText1;
    private TextView lastRankButton1;

    private TextView titleText2;
    private TextView contentText2;
    private TextView activityTimeText;
    private TextView lastRankButton2;
    private TextView text2;

    private TextView lastRankButton3;
    /**
     * Starts as an empty bean so the right-action dialog can read it before loadSignupStatus
     * answers; it is replaced only by a non-null response.
     */
    private IsSignupBean signupInfo = new IsSignupBean();

    @Override
    public int getLayoutId() { return R.layout.activity_rankings; }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void initView(View view) {
        setTitleText("排行榜");
        setTitleBarColor(R.color.light_red);
        setTitleTextColor(getResColor(R.color.white));
        setRightTextColor(getResColor(R.color.white));

        rankListView = findViewById(R.id.paihang_list_view);
        layout1 = findViewById(R.id.ly_paihang1);
        layout2 = findViewById(R.id.ly_paihang2);
        layout3 = findViewById(R.id.ly_paihang3);

        titleText2 = findViewById(R.id.title2);
        contentText2 = findViewById(R.id.content2);
        activityTimeText = findViewById(R.id.activity_time);

        lastRankButton2 = findViewById(R.id.last_rank_2);

        titleText1 = findViewById(R.id.title1);
        contentText1 = findViewById(R.id.content1);

        lastRankButton1 = findViewById(R.id.last_rank_1);
        lastRankButton2 = findViewById(R.id.last_rank_2);

        text2 = findViewById(R.id.text2);

        lastRankButton3 = findViewById(R.id.last_rank_3);

        // All three buttons reach the same case in handleClick, which calls loadRecentlyRank.
        lastRankButton1.setOnClickListener(this);
        lastRankButton2.setOnClickListener(this);
        lastRankButton3.setOnClickListener(this);

        // Each row is bound by bindRankItem from displayedRankings, so the adapter needs no
        // knowledge of where the data came from.
        rankAdapter = new CommonAdapter<RankingBean>(displayedRankings, R.layout.item_paihang_list) {
            @Override
            public void convert(ViewHolder holder, RankingBean item, int position) {
                bindRankItem(holder, item, position);
            }
        };
        rankListView.setAdapter(rankAdapter);
    }

    @Override
    public void initData(Context context) {
        // The two requests feed separate parts of the screen: the status only drives the panels
        // and title, the list only drives the adapter.
        loadSignupStatus();
        loadRankList();
    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {
            case R.id.rightCLick:
                // Sign-up dialog (type 2) for the next period.
                final PaiHangDialog dialog = new PaiHangDialog(this);

                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses before the request so the dialog is gone while the loading
                        // indicator shows.
                        signUp();
                    }
                });

                dialog.setType(2).showDialog();
                // The texts are set after showDialog. The period number is weeksNum + 1, e.g.
                // weeksNum 7 gives "第8期", and the dates are lastStartDate/lastEndDate, the same
                // pair refreshSignupState and showSignupSuccess treat as the next period.
                dialog.setTitleText("第" + (signupInfo.getWeeksNum() + 1) + "期排行榜活动")
                        .setTimeText("活动时间 " + CommonUtils.formatDate(signupInfo.getLastStartDate()) + "-" + CommonUtils.formatDate(signupInfo.getLastEndDate()))
                        .setContentText(signupInfo.getDescribe());
                break;

            case R.id.last_rank_1:
            case R.id.last_rank_2:
            case R.id.last_rank_3:
                // All three buttons share this request; loadRecentlyRank returns early without a
                // login id.
                loadRecentlyRank();
                break;

        }
    }

    /**
     * Position is the 0-based row index: rows 0 to 2 get a medal image, later rows show their
     * number, e.g. position 4 shows "5".
     */
    private void bindRankItem(ViewHolder viewHolder, RankingBean item, int position) {
        if (position == 0) {
            viewHolder.setImageResource(R.id.img_paihang, R.drawable.one);
        } else if (position == 1) {
            viewHolder.setImageResource(R.id.img_paihang, R.drawable.two);
        } else if (position == 2) {
            viewHolder.setImageResource(R.id.img_paihang, R.drawable.three);
        }
        // The rank number is set on every row, including the top three, where it is then hidden.
        viewHolder.setText(R.id.paihang, (position + 1) + "");
        viewHolder.setText(R.id.nichen, item.getNickName());
        viewHolder.setText(R.id.jifen, item.getIntegral() + "");

        // The avatar view is taken from the row's convert view so Glide can load into it directly.
        ImageView touxiang = viewHolder.getConvertView().findViewById(R.id.touxiang);

        // 前三名显示奖牌图标，其余显示名次数字
        if (position < 3) {
            viewHolder.setVisible(R.id.img_paihang, true);
            viewHolder.setVisible(R.id.paihang, false);

        } else {
            viewHolder.setVisible(R.id.img_paihang, false);
            viewHolder.setVisible(R.id.paihang, true);
        }

        // Loads the item's image URL with a fixed size suffix appended, shows the default avatar
        // while loading and on error, and crops it to a circle.
        Glide.with(this).load(item.getImage() + "-style_50x50").placeholder(R.drawable.list_tou_xiang).error(R.drawable.list_tou_xiang)
                .transform(new GlideCircleTransform(this))
                .into(touxiang);
    }

    /**
     * Derives the screen from three flags: isBm drives last-rank buttons 1 and 2, isNextIisBm and
     * isCurrenIisBm choose between four panel states.
     */
    private void refreshSignupState() {
        if (signupInfo == null) return;

        // Button 3 is not touched here and keeps its layout visibility.
        if (signupInfo.isBm()) {
            lastRankButton1.setVisibility(View.VISIBLE);
            lastRankButton2.setVisibility(View.VISIBLE);
        } else {
            lastRankButton1.setVisibility(View.GONE);
            lastRankButton2.setVisibility(View.GONE);
        }

        // Signed up for the next period: always the status panel. If also in the current one, it
        // shows the current rank and the countdown to endDate; otherwise "报名成功" and the countdown
        // to lastStartDate.
        if (signupInfo.isNextIisBm()) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);

            if (signupInfo.isCurrenIisBm()) {
                titleText2.setText("当前排名：" + signupInfo.getRanking());
                contentText2.setText("距离活动结束还有" + CommonUtils.getRemainingTime(signupInfo.getEndDate()));
                activityTimeText.setText("活动时间：" + CommonUtils.formatDateTime(signupInfo.getStartDate()) + "-" + CommonUtils.formatDateTime(signupInfo.getEndDate()));

            } else {
                titleText2.setText("报名成功");
                contentText2.setText("距离活动开始还有" + CommonUtils.getRemainingTime(signupInfo.getLastStartDate()));
                activityTimeText.setText("活动时间：" + CommonUtils.formatDateTime(signupInfo.getLastStartDate()) + "-" + CommonUtils.formatDateTime(signupInfo.getLastEndDate()));
            }
        } else {
            // Not signed up for the next period: the title's right text offers "报名下期", the entry
            // to the sign-up dialog in handleClick.
            setTitleAndRightText("排行榜", "报名下期");
            // Signed up only for the current period: same status texts as the current-period case
            // above.
            if (signupInfo.isCurrenIisBm()) {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                titleText2.setText("当前排名：" + signupInfo.getRanking());
                contentText2.setText("距离活动结束还有" + CommonUtils.getRemainingTime(signupInfo.getEndDate()));
                activityTimeText.setText("活动时间：" + CommonUtils.formatDateTime(signupInfo.getStartDate()) + "-" + CommonUtils.formatDateTime(signupInfo.getEndDate()));
            } else {
                // Signed up for neither: the intro panel with the campaign description.
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                contentText1.setText(signupInfo.getDescribe());
            }
        }

        // Whatever the branch, text2 always shows the current period's start and end dates.
        text2.setText("(" + CommonUtils.formatDate(signupInfo.getStartDate()) + "-" + CommonUtils.formatDate(signupInfo.getEndDate()) + ")");
    }

    /**
     * Runs after signUp reports success; it updates the panel from the existing signupInfo without
     * fetching the status again.
     */
    private void showSignupSuccess() {
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        titleText2.setText("报名成功");

        String timeText = CommonUtils.getRemainingTime(signupInfo.getLastStartDate());
        // An empty remaining-time string is treated as the start date already having passed.
        if (TextUtils.isEmpty(timeText))
            contentText2.setText("活动已经开始");
        else
            contentText2.setText("距离活动开始还有" + timeText);

        activityTimeText.setText("活动时间：" + CommonUtils.formatDateTime(signupInfo.getLastStartDate()) + "-" + CommonUtils.formatDateTime(signupInfo.getLastEndDate()));

        // Hides the right title text, removing the sign-up entry after a successful sign-up.
        hideRightText();
    }

    /**
     * rankNum picks the dialog: 0 means not ranked, with white background and cleared extra and
     * message text; 1 to 3 shows "NO.n" and the points won; above that, e.g. 7, shows "7名" and an
     * encouragement.
     */
    private void showLastRankDialog(RecentlyRankBean data) {
        if (data == null) return;
        PaiHangWinDialog dialog = new PaiHangWinDialog(this);
        dialog.showDialog();
        if (data.getRankNum() == 0) {
            dialog.setBackgroundRes(R.drawable.bg_fm_white);
            dialog.setRankText("上期未上榜！");
            dialog.setExtraText("");
            dialog.setMessageText("");
        } else if (data.getRankNum() <= 3) {
            dialog.setRankText("NO." + data.getRankNum());
            dialog.setMessageText("赢得" + data.getIntegral() + "积分!!!");
        } else {
            dialog.setRankText(data.getRankNum() + "名");
            dialog.setMessageText("再接再厉~");
        }
    }

    private void hideLayout3() {
        layout3.setVisibility(View.GONE);
    }

    /**
     * 获取是否已报名了当前活动
     */
    private void loadSignupStatus() {
        // Without a login id no request is made, leaving the default signupInfo and the layout's
        // initial panels.
        if (TextUtils.isEmpty(getLoginId())) return;

        LoadingDialog.showLoading(this);
        new HttpLoadData<IsSignupBean>(IsSignupBean.class, null).get(null,
                "/task-service/1.0.0/rank/ifsignuped/" + getLoginId(), new HttpCallback<IsSignupBean>() {
                    @Override
                    public void onSuccess(IsSignupBean obj, String result) {
                        LoadingDialog.hideLoading();
                        // A null response keeps the previous signupInfo and leaves the panels as
                        // they were.
                        if (obj != null) {
                            signupInfo = obj;
                            refreshSignupState();
                        }
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        LoadingDialog.hideLoading();
                    }

                    @Override
                    public void onError(int code, String content) {
                        LoadingDialog.hideLoading();
                    }
                });
    }

    /**
     * 报名
     */
    private void signUp() {
        LoadingDialog.showLoading(this);
        // Sends a GET to the sign-up path with the login id. isadd true shows a toast and the
        // success panel; false opens the dialog leading to the profile screen; a null response
        // only hides the loading indicator.
        new HttpLoadData<AddBean>(AddBean.class, null).get(null,
                "/task-service/1.0.0/rank/singup/" + getLoginId(), new HttpCallback<AddBean>() {
                    @Override
                    public void onSuccess(AddBean obj, String result) {
                        LoadingDialog.hideLoading();
                        if (obj != null) {
                            if (obj.isadd()) {
                                showToast("报名成功");
                                showSignupSuccess();
                            } else {
                                showNotSignedDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        LoadingDialog.hideLoading();
                    }

                    @Override
                    public void onError(int code, String content) {
                        LoadingDialog.hideLoading();
                    }
                });
    }

    /**
     * 查询排行榜列表数据
     */
    private void loadRankList() {
        LoadingDialog.showLoading(this);
        // Parses the raw result string as a list instead of using obj; an empty result leaves the
        // displayed list unchanged.
        new HttpLoadData<BaseBean>(BaseBean.class, null).get(null,
                "/task-service/1.0.0/rank/searchRank", new HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean obj, String result) {
                        LoadingDialog.hideLoading();
                        if (!TextUtils.isEmpty(result)) {
                            // parseList writes into rankings, which is then copied into
                            // displayedRankings before the adapter is told to redraw.
                            CommonUtils.parseList(result, rankings, RankingBean.class);
                            displayedRankings.clear();
                            displayedRankings.addAll(rankings);
                            rankAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        LoadingDialog.hideLoading();
                    }

                    @Override
                    public void onError(int code, String content) {
                        LoadingDialog.hideLoading();
                    }
                });
    }

    private void loadRecentlyRank() {
        // Without a login id the buttons do nothing.
        if (TextUtils.isEmpty(getLoginId())) return;

        LoadingDialog.showLoading(this);
        new HttpLoadData<RecentlyRankBean>(RecentlyRankBean.class, null).get(null,
                "/task-service/1.0.0/rank/searchRecentlyRank/" + getLoginId(), new HttpCallback<RecentlyRankBean>() {
                    @Override
                    public void onSuccess(RecentlyRankBean obj, String result) {
                        LoadingDialog.hideLoading();
                        // The response is a single record for the user, shown in a dialog rather
                        // than in the list.
                        if (obj != null) {
                            showLastRankDialog(obj);
                        }
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        LoadingDialog.hideLoading();
                    }

                    @Override
                    public void onError(int code, String content) {
                        LoadingDialog.hideLoading();
                    }
                });
    }

    @Deprecated
    private void loadRecentlyRankList() {
        if (TextUtils.isEmpty(getLoginId())) return;

        LoadingDialog.showLoading(this);
        new HttpLoadData<BaseBean>(BaseBean.class, null).get(null,
                "/task-service/1.0.0/rank/searchRecentlyRank/" + getLoginId(), new HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean obj, String result) {
                        LoadingDialog.hideLoading();
                        if (!TextUtils.isEmpty(result)) {
                            CommonUtils.parseList(result, recentRankings, RankingBean.class);
                            displayedRankings.clear();
                            displayedRankings.addAll(recentRankings);
                            rankAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        LoadingDialog.hideLoading();
                    }

                    @Override
                    public void onError(int code, String content) {
                        LoadingDialog.hideLoading();
                    }
                });
    }

    /**
     * Type 1 dialog shown when sign-up is refused; confirming dismisses it and opens
     * PersonalInfoActivity.
     */
    private void showNotSignedDialog() {
        final PaiHangDialog paiHangDialog = new PaiHangDialog(this);

        paiHangDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paiHangDialog.dismiss();
                startActivity(new Intent(RankingsActivity.this, PersonalInfoActivity.class));
            }
        });

        paiHangDialog.setType(1).showDialog();
    }
}
