/*
 * Shows a titled list of question-and-answer rows whose content and styling depend on a mode
 * string passed as an intent extra. parseIntent reads the mode and an optional JSON payload.
 * initView sets the title and fills ruleList for that mode, then builds the adapter over the
 * already-filled list, so no refresh call is needed. The integral and qucoin modes use five fixed
 * entries, the two notice modes decode entries from the JSON payload, and the get-point mode uses
 * one blank entry whose text the adapter supplies. The adapter re-reads the mode on every bind to
 * choose the row background and, in some modes, the text.
 */
package io.melletec.android.activity.assets;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.DetailBean;
import io.melletec.android.bean.NoticeDeatailListBean;
import io.melletec.android.bean.NoticeDetailBean;

import java.util.LinkedList;
import java.util.List;

public class IntegralQucoinRuleActivity extends BaseActivity {
    private ListView listView;
    private ListItemAdapter<DetailBean> ruleAdapter;

    /**
     * These empty defaults are overwritten with the intent extras in parseIntent.
     */
    private String ruleType = "";
    private String beanJson = "";

    /**
     * Filled during initView, before the adapter is created over it.
     */
    private List<DetailBean> ruleList = new LinkedList<DetailBean>();

    @Override
    public void parseIntent(Intent intent) {
        ruleType = intent.getStringExtra("intent_rule");
        beanJson = intent.getStringExtra("bean_string");
    }

    @Override
    public void initView(View view) {
        // A mode that matches no case leaves the title unset and the list empty, so the screen
        // shows no rows.
        switch (ruleType) {
            case "intent_integral":
                setupTitleBar("积分规则");
                loadIntegralRules();
                break;
            case "intent_qucoin":
                setupTitleBar("趣豆规则");
                loadQucoinRules();
                break;
            case "intent_novice_guidance":
                setupTitleBar("新手指引");
                loadNoticeRules();
                break;
            case "intent_common_problem":
                setupTitleBar("常见问题");
                loadNoticeRules();
                break;
            case "intent_look_getpoint":
                setupTitleBar("规则说明");
                ruleList.clear();
                // A placeholder so the list has exactly one row. Its title and content are set in
                // bindItemData rather than taken from the bean.
                ruleList.add(new DetailBean());
                break;
        }
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        listView = (ListView) findViewById(R.id.listview);
        // The adapter is created after the loaders have run, so it already sees every item in
        // ruleList.
        ruleAdapter = new ListItemAdapter<DetailBean>(ruleList, R.layout.item_rule) {
            @Override
            public void bindItemData(CommonViewHolder holder, DetailBean data, int position) {
                LinearLayout rl = (LinearLayout) holder.findView(R.id.ll_problem_tab);
                TextView problemText = (TextView) holder.findView(R.id.tv_problem);
                TextView contentText = (TextView) holder.findView(R.id.tv_content);
                // Starts with the bean's own text. The switch below may replace it depending on
                // the mode.
                problemText.setText(data.getTitle());
                contentText.setText(data.getContent());

                switch (ruleType){
                    case "intent_integral":
                        rl.setBackground(IntegralQucoinRuleActivity.this.getResources().getDrawable(R.drawable.bg_rule_integral_tab));
                        problemText.setText(data.getTitle());
                        contentText.setText(data.getContent());
                        break;
                    case "intent_qucoin":
                        rl.setBackground(IntegralQucoinRuleActivity.this.getResources().getDrawable(R.drawable.bg_rule_qucoin_tab));
                        problemText.setText(data.getTitle());
                        contentText.setText(data.getContent());
                        break;
                    // The notice modes keep the text set above and differ only in row background.
                    case "intent_novice_guidance":
                        rl.setBackground(IntegralQucoinRuleActivity.this.getResources().getDrawable(R.drawable.bg_rule_integral_tab));
                        break;
                    case "intent_common_problem":
                        rl.setBackground(IntegralQucoinRuleActivity.this.getResources().getDrawable(R.drawable.bg_rule_qucoin_tab));
                        break;
                    // Fixed text replaces the blank placeholder bean's fields for this one row.
                    case "intent_look_getpoint":
                        rl.setBackground(IntegralQucoinRuleActivity.this.getResources().getDrawable(R.drawable.bg_look_getpoint_tab));
                        problemText.setText("看电影，获得趣豆规则说明");
                        contentText.setText("看电影1分钟，获得1趣豆，每日上限200趣豆。");
                        break;
                }

            }
        };
        listView.setAdapter(ruleAdapter);
    }

    @Override
    public void initData(Context context) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_quboin_rule;
    }

    @Override
    protected String getPageName() {
        return "规则说明";
    }

    private void loadNoticeRules() {
        // An empty payload leaves the list empty. Otherwise each notice contributes its title and
        // content as one DetailBean, in payload order.
        if (!TextUtils.isEmpty(beanJson)) {
            NoticeDeatailListBean noticeBeanList = new Gson().fromJson(beanJson, NoticeDeatailListBean.class);
            if (noticeBeanList != null) {
                for (NoticeDetailBean bean : noticeBeanList.getResultlist()) {
                    ruleList.add(new DetailBean(bean.getNoticeTile(), bean.getContent()));
                }
            }
        }
    }

    private void loadIntegralRules() {
        // The index from 0 to 4 picks which fixed entry to build. Entries are appended in case
        // order, so the list shows them in that same order.
        for (int i = 0; i < 5; i++) {
            DetailBean rule = new DetailBean();
            switch (i) {
                case 0:
                    rule.setTitle("Q：什么是积分");
                    rule.setContent("积分是趣谷对用户完成任务、参加活动等行为给予的奖励。积分使用过程中不找零、不开发票，不可转移至其他账户。");
                    break;
                case 1:
                    rule.setTitle("Q：如何获得积分");
                    rule.setContent("积分可以通过在趣福利中做任务获得，也可以通过支付宝充值获得。");
                    break;
                case 2:
                    rule.setTitle("Q：如何使用积分");
                    rule.setContent("积分可用于趣购商城丰富商品现金抵扣；积分抵扣涉及运费部分用户自行承担，不予退回。");
                    break;
                case 3:
                    rule.setTitle("Q：如果查看我的积分余额和明细");
                    rule.setContent("趣谷首页可以查看积分余额，点击进入积分管理页面，可以查看积分明细。");
                    break;
                case 4:
                    rule.setTitle("Q：积分的有效期是多长时间");
                    rule.setContent("无过期日期，永久有效。");
                    break;
            }
            ruleList.add(rule);
        }
    }

    /**
     * Builds five fixed entries with the same index-driven structure as loadIntegralRules, but
     * with the qucoin texts.
     */
    private void loadQucoinRules() {
        for (int i = 0; i < 5; i++) {
            DetailBean rule = new DetailBean();
            switch (i) {
                case 0:
                    rule.setTitle("Q：什么是趣豆");
                    rule.setContent("基于用户注意力，用户在趣谷停留时间等行为给予的奖励；趣豆不能用于抵扣现金服务，可用于兑换虚拟商品，如商城折扣券。");
                    break;
                case 1:
                    rule.setTitle("Q：如何获得趣豆");
                    rule.setContent("用户可以通过百视通板块观看电影获得。每观看1分钟获得1趣豆；未来我们会不断丰富用户获得趣豆的场景。");
                    break;
                case 2:
                    rule.setTitle("Q：如何使用趣豆");
                    rule.setContent("趣豆可用于道具屋购买趣购商城折扣券。");
                    break;
                case 3:
                    rule.setTitle("Q：如果查看我的趣豆余额和明细");
                    rule.setContent("趣谷首页可以查看趣豆余额，点击进入趣豆管理页面，可以查看趣豆明细。");
                    break;
                case 4:
                    rule.setTitle("Q：趣豆的有效期是多长时间");
                    rule.setContent("无过期日期，永久有效。");
                    break;
            }
            ruleList.add(rule);
        }
    }

}
