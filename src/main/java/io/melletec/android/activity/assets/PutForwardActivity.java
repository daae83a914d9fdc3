/*
 * Lets the user cash out points. A grid of withdrawal tiers is fetched first, and only after it
 * arrives are the cashable and locked point totals fetched. updateState recomputes the selected
 * tier's cost and product id and enables the submit button only when the account, the real name, a
 * tier and enough cashable points are all present. It reruns on every text edit, tier tap and
 * server reply. submitWithdraw posts the request and, on success, lowers the local cashable total
 * and triggers asset reloads.
 */
package io.melletec.android.activity.assets;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.TextWatcherAdapter;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.PointRequestBean;
import io.melletec.android.bean.PutForwardbean;
import io.melletec.android.bean.PutRuleBean;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.model.PutForward;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */

public class PutForwardActivity extends BaseActivity {

    private EditText etAccount, etRealName;
    private TextView tvConsumeNum, tvPutForward;

    private GridView gvIntegralGrade;
    // 选中position，未选中时为 -1
    private int selectedIndex = -1;

    // 列表数据
    private ArrayList<PutRuleBean> ruleList = new ArrayList<>();

    // 适配器
    private ListItemAdapter<PutRuleBean> gradeAdapter;
    // 可提现积分、锁定积分
    private TextView tvCanUsePoints, tvLockedPoints;
    // 可提现积分
    private int cashablePoints;
    // 账号内容  实名认证
    private String accountText, realNameText;
    /**
     * Point cost of the selected tier, set by updateState; it stays 0 until a tier has been loaded
     * and selected, and submitWithdraw treats 0 as nothing to submit.
     */
    private int requiredPoints;
    /**
     * Product id of the selected tier, written both by updateState and when the grid binds the
     * selected cell; sent as withdrawProductId.
     */
    private String productId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_put_forward;
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View view) {
        setupTitleBar("积分提现");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        etAccount = findViewById(R.id.et_account);
        etRealName = findViewById(R.id.et_real_name);
        tvConsumeNum = findViewById(R.id.tv_consume_num);
        tvPutForward = findViewById(R.id.tv_put_forward);
        tvCanUsePoints = findViewById(R.id.text_jifen_can_use);
        tvLockedPoints = findViewById(R.id.text_jifen_locked);

        // Registering a click listener makes a view clickable, so disabling it has to come after
        // this call.
        tvPutForward.setOnClickListener(this);
        // 默认为不可点击
        tvPutForward.setClickable(false);

        // Both fields rerun updateState on every edit, so the button follows whether either field
        // is empty.
        etAccount.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void onTextChanged(Editable s) {
                updateState();
            }
        }));
        etRealName.addTextChangedListener(new TextWatcherAdapter(new TextWatcherAdapter.TextChangeListener() {
            @Override
            public void onTextChanged(Editable s) {
                updateState();
            }
        }));
        initGrid();
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.tv_put_forward:
                submitWithdraw();
                break;
        }
    }

    private void initGrid() {
        gvIntegralGrade = findViewById(R.id.gv_integral_grade);
        // The cell at selectedIndex gets the highlighted style and also writes its product id,
        // which keeps productId in step whenever the grid rebinds.
        gradeAdapter = new ListItemAdapter<PutRuleBean>(ruleList, R.layout.item_put_grade) {
            @Override
            public void bindItemData(CommonViewHolder holder, PutRuleBean item, int position) {
                TextView tvTime = (TextView) holder.findView(R.id.tv_put_grade);
                if (selectedIndex == position) {
                    tvTime.setBackground(getResources().getDrawable(R.drawable.bt_bg_red_10));
                    tvTime.setTextColor(getResources().getColor(R.color.white));
                    productId = item.getProductId();
                } else {
                    tvTime.setBackground(getResources().getDrawable(R.drawable.bg_edit_white));
                    tvTime.setTextColor(getResources().getColor(R.color.text_999999));
                }
                tvTime.setText("提现" + item.getPrice() + "元");
            }
        };
        gvIntegralGrade.setAdapter(gradeAdapter);
        gvIntegralGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the tier that is already selected does nothing; a new tier redraws the
                // grid and recomputes the cost and the button state.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    gradeAdapter.notifyDataSetChanged();
                    updateState();
                }
            }
        });
    }

    @Override
    public void initData(Context context) {
        // Only the tier list is requested here; the point totals follow from its success callback.
        loadRules();
    }

    /**
     * Runs only after the tiers have loaded, and its callbacks are what hide the loading indicator
     * that loadRules showed.
     */
    private void loadCanUsePoints() {
        HttpLoadData httpLoadData = new HttpLoadData<>(PointRequestBean.class, httpTag);
        String url = "/asset-service/1.0.0/asset/findWithdrawPoint/" + getSessionId();
        httpLoadData.get(null, url, new DataLoadListener<PointRequestBean>() {

            @Override
            public void onResult(PointRequestBean pointRequestBean, String totalCount) {
                LoadingManager.hideLoading();
                if (pointRequestBean == null) {
                    return;
                }
                // Stored before updateState so the check compares the tier cost with the fresh
                // total; until this reply arrives cashablePoints is 0, so any positive cost keeps
                // the button disabled.
                cashablePoints = pointRequestBean.getCashablePoint();
                updateState();
                String canPoint = String.valueOf(pointRequestBean.getCashablePoint());
                if (!TextUtils.isEmpty(canPoint)) {
                    tvCanUsePoints.setText("可提现积分：" + canPoint);
                }
                String locked = String.valueOf(pointRequestBean.getNonCashPoint());
                if (!TextUtils.isEmpty(locked)) {
                    tvLockedPoints.setText("锁定积分：" + locked);
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 更新显示
     */
    private void updateState() {
        accountText = etAccount.getText().toString();
        realNameText = etRealName.getText().toString();
        // The bounds check skips a selection outside the loaded list; with no valid selection the
        // previous cost and product id are kept.
        if (selectedIndex >= 0 && ruleList.size() > selectedIndex) {
            requiredPoints = ruleList.get(selectedIndex).getPoint();
            productId = ruleList.get(selectedIndex).getProductId();
            tvConsumeNum.setText("消耗积分" + requiredPoints);
            // For example, a tier costing 1000 with 800 cashable shows the cost in the line_login
            // colour and leaves the button disabled below, while 1000 or more cashable turns the
            // text white.
            if (requiredPoints > cashablePoints) {
                tvConsumeNum.setTextColor(getResources().getColor(R.color.line_login));
            } else {
                tvConsumeNum.setTextColor(getResources().getColor(R.color.white));
            }
        }
        if (!TextUtils.isEmpty(accountText) && !TextUtils.isEmpty(realNameText)
                && selectedIndex != -1 && cashablePoints >= requiredPoints) {
            tvPutForward.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            tvPutForward.setClickable(true);
        } else {
            tvPutForward.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            tvPutForward.setClickable(false);
        }
    }

    private void loadRules() {
        // Without a stored login phone nothing is loaded, which leaves the grid empty and the
        // button disabled.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getLoginPhone())) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData httpLoadData = new HttpLoadData<>(BaseBean.class, httpTag);
        String url = "/asset-service/1.0.0/point/point_withdrawal_product";
        Map<String, String> map = new HashMap<>();
        map.put("deviceType", "android");
        httpLoadData.get(map, url, new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean baseBean, String totalCount) {
                // The tier list arrives as JSON in totalCount; on success the first tier is
                // preselected and the point totals are requested next, so the loading indicator
                // stays up until that second request ends.
                if (!TextUtils.isEmpty(totalCount)) {
                    CommonUtils.parseJsonList(totalCount, ruleList, PutRuleBean.class);
                    selectedIndex = 0;
                    gradeAdapter.notifyDataSetChanged();
                    updateState();
                    loadCanUsePoints();
                }
            }

            @Override
            public void onLoaded(int code, String msg) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 提现
     */
    private void submitWithdraw() {
        accountText = etAccount.getText().toString();
        realNameText = etRealName.getText().toString();
        // requiredPoints is 0 until a tier has been selected, so this stops a submission that has
        // no tier.
        if (requiredPoints == 0) {
            return;
        }
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        // 提交中按钮变灰
        tvPutForward.setClickable(false);
        tvPutForward.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));

        PutForward putForward = new PutForward();
        putForward.setLoginId(AppPrefs.getInstance().getLoginPhone());
        putForward.setChange(requiredPoints);
        putForward.setLongDescribe("提现");
        // Integer division converts points to whole yuan at 100 points each: 1000 points gives 10,
        // and 150 gives 1.
        int tixianMoney = requiredPoints / 100;
        putForward.setShortDescribe("提现" + tixianMoney + "元");

        PutForward.putInfo putInfoAccount = new PutForward.putInfo();
        putInfoAccount.setName("payee_account");
        putInfoAccount.setValue(accountText);
        PutForward.putInfo putParNameAccount = new PutForward.putInfo();
        putParNameAccount.setName("payee_real_name");
        putParNameAccount.setValue(realNameText);
        // The account and the real name go as name/value pairs, serialised below into content as a
        // JSON array string.
        PutForward.putInfo[] putInfos = {putInfoAccount, putParNameAccount};

        putForward.setContent(putInfos);
        new Gson().toJson(putForward, PutForward.class);

        Map<String, String> map = new HashMap<>();
        map.put("loginId", getSessionId());
        map.put("change", requiredPoints + "");
        map.put("longDescribe", "提现");
        map.put("shortDescribe", "提现" + tixianMoney + "元");
        map.put("content", new Gson().toJson(putInfos));
        // Comes from the selected tier, as set by updateState or by the grid binding.
        map.put("withdrawProductId", productId);

        LoadingManager.showLoading(this);
        HttpLoadData httpLoadData = new HttpLoadData<>(PutForwardbean.class, httpTag);
        httpLoadData.post(map, "/asset-service/1.0.0/point/withdraw_deposit", new DataLoadListener<PutForwardbean>() {
            @Override
            public void onResult(PutForwardbean putForwardbean, String totalCount) {
                LoadingManager.hideLoading();
                if (putForwardbean != null) {
                    if (putForwardbean.isResult()) {
                        // 提现后刷新积分状态
                        cashablePoints = cashablePoints - requiredPoints;
                        // Only the cashable label changes here; updateState below redraws the cost
                        // label and disables the button when the remaining total no longer covers
                        // the tier.
                        tvCanUsePoints.setText("可提现积分：" + cashablePoints);
                        logInfo("提现成功！");
                        // Event 9 is recorded only after a successful withdrawal.
                        TaskEventManager.getInstance().addEvent(9, 0);
                        UserAssetManager.loadAsset(getSessionId());
                        UserAssetManager.loadIntegral(getSessionId());
                    } else {
                        logInfo(putForwardbean.getMessage());
                    }
                }
                // Every outcome reruns updateState, which re-enables the button greyed out at
                // submission when the inputs still qualify.
                updateState();
            }

            @Override
            public void onLoaded(int code, String msg) {
                LoadingManager.hideLoading();
                // onLoaded reports the same failure message as onFailed and restores the button
                // the same way through updateState.
                logInfo("提现失败！");
                updateState();
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingManager.hideLoading();
                logInfo("提现失败！");
                updateState();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "积分提现";
    }
}
