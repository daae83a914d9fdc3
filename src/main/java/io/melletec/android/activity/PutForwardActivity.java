/*
 * Lets the user withdraw points as cash to a payee account by picking one of the amounts the
 * server allows. The starting balance comes from the "point" intent extra, loadData fetches the
 * allowed amounts into the grid, and selecting a cell sets amount. updateButtonState runs after
 * every text change, every selection and every server reply. It enables the submit view only when
 * both text fields are filled, a cell is chosen and the balance covers the amount. submitWithdraw
 * disables the button, posts the request and lowers the local balance on success.
 */
package io.melletec.android.activity;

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
import io.melletec.android.adapter.CommonAdapter;
import io.melletec.android.adapter.ViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.PutForwardbean;
import io.melletec.android.data.ProfileStore;
import io.melletec.android.listener.AfterTextChangedWatcher;
import io.melletec.android.listener.HttpCallback;
import io.melletec.android.model.PutForward;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.UserSession;
import io.melletec.android.view.LoadingDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 提现
 */
public class PutForwardActivity extends BaseActivity {
    private EditText accountEdit;
    private EditText realNameEdit;
    private TextView consumeNumView;
    private TextView putForwardButton;
    //提现消耗的积分
    private int amount;
    //收款账号
    private String account;
    //收款人真实姓名
    private String realName;
    /**
     * Point amounts from the server in display order; the grid position indexes straight into this
     * array, and gradeList holds the same values for the adapter.
     */
    private int[] withdrawRules;

    //提现梯度adapter
    private CommonAdapter<Integer> gradeAdapter;
    //提现梯度
    private GridView gridView;
    private List<Integer> gradeList = new LinkedList<>();
    //选中的梯度位置
    private int selectedIndex = -1;
    //当前剩余积分
    private int points;

    @Override
    public int getLayoutId() {
        return R.layout.activity_put_forward;
    }

    @Override
    public void parseIntent(Intent intent) {
        // Defaults to 0 when the extra is absent, in which case any positive amount fails the
        // balance check.
        points = intent.getIntExtra("point", 0);
    }

    @Override
    public void initView(View root) {
        setTitleText("积分提现");
        setTitleBarColor(getResColor(R.color.white));
        setStatusBarColor(getResColor(R.color.white));
        accountEdit = (EditText) findViewById(R.id.et_account);
        realNameEdit = (EditText) findViewById(R.id.et_real_name);
        consumeNumView = (TextView) findViewById(R.id.tv_consume_num);
        putForwardButton = (TextView) findViewById(R.id.tv_put_forward);
        putForwardButton.setOnClickListener(this);
        // Stays disabled until updateButtonState finds every condition met.
        putForwardButton.setClickable(false);
        accountEdit.addTextChangedListener(new AfterTextChangedWatcher(new AfterTextChangedWatcher
                .TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        }));
        realNameEdit.addTextChangedListener(new AfterTextChangedWatcher(new AfterTextChangedWatcher
                .TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        }));
        initGrid();
        // Before any selection amount is 0, so this shows a consumption of 0 next to the passed-in
        // balance.
        consumeNumView.setText("消耗积分" + amount + ", " + "当前剩余" + points);//给予默认值
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_put_forward://提现
                submitWithdraw();
                break;
        }
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.gv_integral_grade);
        gradeAdapter = new CommonAdapter<Integer>(gradeList, R.layout.item_put_grade) {
            @Override
            public void convert(ViewHolder holder, Integer item, int position) {
                TextView textView = (TextView) holder.getView(R.id.tv_put_grade);
                // Only the selected cell gets the highlighted background and white text; the other
                // cells are drawn plain.
                if (selectedIndex == position) {
                    textView.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textView.setBackground(getResources().getDrawable(R.drawable.bg_bt_white));
                    textView.setTextColor(getResources().getColor(R.color.text_999999));
                }
                // The item is divided by 100 with integer division, so 1000 is labelled 10 yuan
                // and 1050 is labelled 10 as well.
                textView.setText("提现" + item / 100 + "元");
            }
        };
        gridView.setAdapter(gradeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the already-selected cell does nothing. A new cell redraws the grid so
                // the highlight moves, takes its amount, and turns the summary to the warning
                // colour when that amount exceeds the balance.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    gradeAdapter.notifyDataSetChanged();
                    amount = withdrawRules[selectedIndex];
                    if (amount > points) {
                        consumeNumView.setTextColor(getResources().getColor(R.color.line_login));
                    } else {
                        consumeNumView.setTextColor(getResources().getColor(R.color.white));
                    }
                    updateButtonState();
                }
            }
        });

    }

    @Override
    public void loadData(Context context) {
        loadWithdrawRules();
    }

    private void updateButtonState() {
        account = accountEdit.getText().toString();
        realName = realNameEdit.getText().toString();
        // With the account and name filled, a cell chosen, a balance of 300 and an amount of 500,
        // the button stays disabled; the summary text is rewritten either way.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(realName) && selectedIndex != -1 && points >= amount) {
            putForwardButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_select));
            putForwardButton.setClickable(true);
        } else {
            putForwardButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
            putForwardButton.setClickable(false);
        }
        consumeNumView.setText("消耗积分" + amount + ", " + "当前剩余" + points);
    }

    private void loadWithdrawRules() {
        // No request is made without a logged-in user, which leaves the grid empty.
        if (TextUtils.isEmpty(UserSession.getInstance().getLoginId())) {
            return;
        }
        LoadingDialog.showLoading(PutForwardActivity.this);
        HttpLoadData<BaseBean> putForwardRulesLoad = new HttpLoadData<>(BaseBean.class, requestTag);
        putForwardRulesLoad.get(null, "/asset-service/1.0.0/point/point_withdrawal_rules", new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result, String message) {
                LoadingDialog.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    // The amounts are parsed from the raw response message as a JSON int array
                    // rather than from the BaseBean; each one is appended to gradeList before the
                    // adapter is refreshed.
                    withdrawRules = new Gson().fromJson(message, int[].class);
                    int length = withdrawRules.length;
                    for (int i = 0; i < length; i++) {
                        gradeList.add(withdrawRules[i]);
                    }
                    gradeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                LoadingDialog.hideLoading();
            }

            @Override
            public void onError(int i, String s) {
                LoadingDialog.hideLoading();
            }
        });
    }

    private void submitWithdraw() {
        account = accountEdit.getText().toString();
        realName = realNameEdit.getText().toString();
        // amount stays 0 until a cell is picked, so this stops a submit made without a selection.
        if (amount == 0) {
            return;
        }
        String loginId = getLoginId();
        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        // Disabled while the request is pending; every callback below calls updateButtonState to
        // restore it according to the new state.
        putForwardButton.setClickable(false);
        putForwardButton.setBackground(getResources().getDrawable(R.drawable.bg_login_bt_unselect));
        PutForward putForward = new PutForward();
        putForward.setLoginId(UserSession.getInstance().getLoginId());
        putForward.setChange(amount);
        putForward.setLongDescribe("提现");
        // Uses the same integer division as the grid label, so 500 points give 5 in the short
        // description.
        int wIndex = amount / 100;
        putForward.setShortDescribe("提现" + wIndex + "元");
        PutForward.putInfo putInfo1 = new PutForward.putInfo();
        putInfo1.setName("payee_account");
        putInfo1.setValue(account);
        PutForward.putInfo putInfo2 = new PutForward.putInfo();
        putInfo2.setName("payee_real_name");
        putInfo2.setValue(realName);
        PutForward.putInfo[] putInfos = {putInfo1, putInfo2};
        putForward.setContent(putInfos);
        new Gson().toJson(putForward, PutForward.class);
        // The request sends loginId, change, both descriptions and content, which is a JSON array
        // of the payee_account and payee_real_name pairs.
        HashMap<String, String> map = new HashMap<>();
        map.put("loginId", getLoginId());
        map.put("change", amount + "");
        map.put("longDescribe", "提现");
        map.put("shortDescribe", "提现" + wIndex + "元");
        map.put("content", new Gson().toJson(putInfos));
        LoadingDialog.showLoading(this);
        HttpLoadData<PutForwardbean> putForwardHttpLoadData = new HttpLoadData<>(PutForwardbean.class, requestTag);
        putForwardHttpLoadData.post(map, "/asset-service/1.0.0/point/withdraw_deposit", new HttpCallback<PutForwardbean>() {
            @Override
            public void onSuccess(PutForwardbean result, String message) {
                LoadingDialog.hideLoading();
                if (result != null) {
                    if (result.isResult()) {
                        // The local balance drops by the withdrawn amount so the next check and
                        // the summary use it; ProfileStore then refreshes the stored point and
                        // withdrawal data.
                        points = points - amount;
                        showToast("提现成功！");
                        ProfileStore.refreshPoint(getLoginId());
                        ProfileStore.refreshWithdrawals(getLoginId());
                    } else {
                        showToast(result.getMessage());
                    }
                }
                updateButtonState();
            }

            @Override
            public void onFailure(int i, String s) {
                LoadingDialog.hideLoading();
                showToast("提现失败！");
                updateButtonState();
            }

            @Override
            public void onError(int i, String s) {
                LoadingDialog.hideLoading();
                showToast("提现失败！");
                updateButtonState();
            }
        });
    }
}
