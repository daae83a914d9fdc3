/*
 * Lists the signed-in user's vouchers from the ticket service in a multi-choice ListView. It
 * offers an edit mode where usable vouchers (status 2) can be ticked and their ids posted to a
 * merge endpoint. The coupons list backs the adapter, and editMode is read inside bindItemData, so
 * every change to either ends with notifyDataSetChanged. The selection lives in three places that
 * must move together: the ListView check state, selectedIds and selectedCoupons. loadCoupons
 * touches the adapter and rightButton, so setupListView and the view lookups in initView must run
 * before it. After a successful merge the code leaves edit mode, which clears the selection, and
 * then reloads the list.
 */
package io.melletec.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DeductibleBean;
import io.melletec.android.bean.DeductibleMergeBean;
import io.melletec.android.data.ShopLauncher;
import io.melletec.android.model.MagerModel;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;

/**
 * 代金券管理
 */
public class CashCouponActivity extends BaseActivity {

    private TextView rightButton;
    private TextView emptyText, statusText, mergeButton;
    private LinearLayout editLayout;
    private View lineEdit;
    /**
     * loadCoupons clears and refills this same instance instead of assigning a new list, then
     * notifies the adapter that was built on it.
     */
    private ArrayList<DeductibleBean> coupons = new ArrayList<>();
    /**
     * Read by bindItemData and the row click listener, so flipping it only shows on screen after
     * the adapter re-binds.
     */
    private boolean editMode = false; // 编辑模式开关
    private ListView listView;
    /**
     * Ids sent in the merge request; the checkbox listener adds and removes them in step with
     * selectedCoupons, which holds the same vouchers as beans for summing amounts.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * 选择的券集合
     */
    private ArrayList<DeductibleBean> selectedCoupons = new ArrayList<>();

    /**
     * 列表适配器
     */
    private ListItemAdapter<DeductibleBean> adapter;

    @Override
    public void initView(View view) {
        setupTitleBarWithRightText("代金券", "编辑");
        rightButton = (TextView) findViewById(R.id.rightCLick);
        rightButton.setBackground(getResources().getDrawable(R.drawable.bg_bt_merge));
        rightButton.setTextColor(getResources().getColor(R.color.white));
        rightButton.setMaxWidth(CommonUtils.dpToPx(50f));
        rightButton.setMaxHeight(CommonUtils.dpToPx(25f));
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        lineEdit = findViewById(R.id.line_edit);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        statusText = (TextView) findViewById(R.id.tv_select_status);
        mergeButton = (TextView) findViewById(R.id.tv_bg_bt_merger);
        emptyText.setOnClickListener(this);
        mergeButton.setOnClickListener(this);
        // The edit button stays hidden and the empty view shown until a load returns at least one
        // voucher.
        rightButton.setVisibility(View.INVISIBLE);
        setupListView();
        setEmptyViewVisible(true);
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        // Handles the given view by its id; ids with no case are ignored.
        switch (view.getId()) {
            case R.id.rightCLick: // 编辑合并
                toggleEditMode();
                break;
            case R.id.tv_empty: // 清空选择
                // Clearing all three selection stores keeps them consistent; re-binding then
                // unticks every box because bindItemData reads isItemChecked, and
                // updateMergeStatus falls back to the at-least-two prompt with the merge button
                // disabled.
                selectedIds.clear();
                selectedCoupons.clear();
                listView.clearChoices();
                adapter.notifyDataSetChanged();
                updateMergeStatus();
                break;
            case R.id.tv_bg_bt_merger: // 立即合并
                mergeCoupons();
                break;
        }
    }

    @Override
    public void initData(Context context) {
        loadCoupons();
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_coupon;
    }

    @Override
    protected String getPageName() {
        return "代金券";
    }

    private void setupListView() {
        listView = findViewById(R.id.listview);
        // Multiple choice mode lets the ListView remember a checked flag per position, which
        // survives row recycling and is restored into each checkbox while binding.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ListItemAdapter<DeductibleBean>(coupons, R.layout.item_cash_coupon) {
            @Override
            public void bindItemData(final CommonViewHolder holder, final DeductibleBean coupon, final int position) {
                final RelativeLayout layout = holder.getItemView().findViewById(R.id.rl_layout);
                CheckBox checkBox = (CheckBox) holder.getItemView().findViewById(R.id.cb_merge);
                TextView useButton = (TextView) holder.getItemView().findViewById(R.id.tv_use_coupon);
                holder.setText4(R.id.tv_discount, coupon.getDiscountName());
                holder.setText4(R.id.tv_cash_num, coupon.getDeductibleAmount() + "");
                // An empty rule list shows no threshold; otherwise only the first rule's limit is
                // shown, e.g. a limit of 100 reads 满100元使用.
                if (coupon.getRulesList().size() == 0) {
                    holder.setText4(R.id.tv_coupon_condition, "暂无门槛");
                } else {
                    DeductibleBean.DeductibleRule rule = coupon.getRulesList().get(0);
                    if (rule != null)
                        holder.setText4(R.id.tv_coupon_condition, "满" + rule.getLimit() + "元使用");
                }
                holder.setText4(R.id.tv_term_validity, "有效期至" + coupon.getEndTime());
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the activity is handed to the launcher; no data from this voucher
                        // is passed along.
                        new ShopLauncher(CashCouponActivity.this);
                    }
                });
                // Row views are reused, so the box state must come from the ListView's stored
                // choice for this position rather than from the reused view.
                checkBox.setChecked(listView.isItemChecked(position));
                // In edit mode the checkbox is shown for every voucher regardless of status;
                // whether a tick counts is decided by the status check in the click listeners.
                if (editMode) { // 编辑模式，显示复选框
                    checkBox.setVisibility(View.VISIBLE);
                    holder.setVisible(R.id.line_right, false);
                    useButton.setVisibility(View.GONE);
                    layout.setBackground(getDrawableCompat(R.drawable.bg_fm_merge));
                } else { // 非编辑模式，显示不同状态的券
                    checkBox.setVisibility(View.GONE);
                    holder.setVisible(R.id.line_right, true);
                    layout.setBackground(getDrawableCompat(R.drawable.bg_fm_white));
                    // Status 0 hides the use button, 1 shows a disabled expired button, 2 shows an
                    // active use button; other values match no case and leave the button as
                    // previously configured.
                    switch (coupon.getStatus()) {
                        case 0:
                            useButton.setVisibility(View.GONE);
                            checkBox.setClickable(false);
                            checkBox.setButtonDrawable(getDrawableCompat(R.drawable.btn_radio_on));
                            break;
                        case 1: // 1-已过期
                            useButton.setVisibility(View.VISIBLE);
                            useButton.setClickable(false);
                            useButton.setText("已过期");
                            useButton.setBackground(getResources().getDrawable(R.drawable.bg_bt_undo));
                            checkBox.setClickable(false);
                            checkBox.setButtonDrawable(getDrawableCompat(R.drawable.btn_radio_on));
                            break;
                        case 2: // 2-可使用
                            useButton.setVisibility(View.VISIBLE);
                            useButton.setClickable(true);
                            useButton.setText("去使用");
                            useButton.setBackground(getResources().getDrawable(R.drawable.bg_cash_bt_do));
                            checkBox.setClickable(true);
                            checkBox.setButtonDrawable(getDrawableCompat(R.drawable.cb_merge));
                            break;
                    }
                }
                // A tap anywhere on the row in edit mode is forwarded to the checkbox, so row taps
                // and box taps share one selection path: performClick toggles the box and then
                // runs its listener.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMode) {
                            if (coupon.getStatus() == 2) { // 仅可使用券可选择
                                checkBox.performClick();
                            }
                        }
                    }
                });
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This guard keeps the selection lists limited to usable vouchers even
                        // though boxes are visible on every row in edit mode.
                        if (coupon.getStatus() == 2) { // 仅可使用券可选择
                            // Mirrored into the ListView so the tick survives scrolling and
                            // re-binding.
                            listView.setItemChecked(position, checkBox.isChecked());
                            if (checkBox.isChecked()) {
                                selectedIds.add(coupon.getId());
                                selectedCoupons.add(coupon);
                                updateMergeStatus();
                            } else {
                                // Integer.valueOf forces List.remove(Object), which removes by
                                // value; passing the raw int would call remove(int) and remove by
                                // index instead.
                                selectedIds.remove(Integer.valueOf(coupon.getId()));
                                selectedCoupons.remove(coupon);
                                updateMergeStatus();
                            }
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * 代金券列表加载
     */
    public void loadCoupons() {
        // Without a session id nothing is requested and no loading indicator appears, so the empty
        // view set in initView stays up.
        if (TextUtils.isEmpty(getSessionId()))
            return;
        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> loadData = new HttpLoadData<>(BaseBean.class, httpTag);
        String urlPart = "/discount-tickets-service/1.0.0/userDeductible/" + getSessionId();
        loadData.get(null, urlPart, new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean baseBean, String dataContained) {
                LoadingManager.hideLoading();
                // An empty payload leaves the list untouched but still runs the visibility update
                // below; a payload replaces the list, so a reload after a merge shows no merged
                // vouchers.
                if (!TextUtils.isEmpty(dataContained)) {
                    coupons.clear();
                    CommonUtils.parseJsonList(dataContained, coupons, DeductibleBean.class);
                    adapter.notifyDataSetChanged();
                }
                // The visibility choice follows the list as it stands after the response, e.g.
                // three parsed vouchers hide the empty view and show the edit button, zero does
                // the reverse.
                if (coupons != null && coupons.size() == 0) {
                    setEmptyViewVisible(true);
                    rightButton.setVisibility(View.INVISIBLE);
                } else {
                    setEmptyViewVisible(false);
                    rightButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoaded(int i, String s) {
                // This path only hides the indicator; the list and the visibility of the empty
                // view are left as they were.
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingManager.hideLoading();
                logInfo(s);
            }
        });
    }

    /**
     * 合并券
     */
    private void mergeCoupons() {
        // The merge button is made clickable by updateMergeStatus only while two or more vouchers
        // are selected.
        LoadingManager.showLoading(this);
        HttpLoadData<DeductibleMergeBean> loadData = new HttpLoadData<>(DeductibleMergeBean.class, httpTag);
        MagerModel magerModel = new MagerModel();
        magerModel.setLoginId(getSessionId());
        // The selectedIds list is serialized into the JSON body by toJson in the post call below,
        // before any later clear of the list can change it.
        magerModel.setIds(selectedIds);
        magerModel.setDescribe("代金券融合");
        loadData.post(new Gson().toJson(magerModel, MagerModel.class), "/discount-tickets-service/1.0.0/userDeductible/deductibleMerge", new DataLoadListener<DeductibleMergeBean>() {
            @Override
            public void onResult(DeductibleMergeBean deductibleMergeBean, String s) {
                LoadingManager.hideLoading();
                if (deductibleMergeBean != null) {
                    if (deductibleMergeBean.isResult()) {
                        // A successful merge first flips edit mode, which from edit mode hides the
                        // panel and empties the selection, then refetches the list so the result
                        // is shown.
                        toggleEditMode();
                        logInfo("代金券合并成功！");
                        loadCoupons();
                    } else {
                        logInfo(deductibleMergeBean.getMessage());
                    }
                } else {
                    logInfo("数据出现错误");
                }
            }

            @Override
            public void onLoaded(int i, String s) {
                logInfo(s);
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int i, String s) {
                logInfo(s);
                LoadingManager.hideLoading();
            }
        });
    }

    /**
     * 更新合并券界面状态
     */
    private void updateMergeStatus() {
        // Merging needs at least two vouchers. E.g. selected amounts 10 and 20 give total 30 and
        // the text 已选2张代金券 then a newline and 可合成一张30元代金券.
        if (selectedCoupons.size() >= 2) {
            int total = 0;
            for (DeductibleBean coupon : selectedCoupons) {
                total += coupon.getDeductibleAmount();
            }
            String couponNum = selectedCoupons.size() + "";
            String message = "可合成一张" + total + "元代金券";
            String showText = "已选" + couponNum + "张代金券" + "\n" + message;
            Spannable sb = new SpannableString(showText);
            // The red span starts after the two-character prefix and covers only the count digits,
            // e.g. indices 2 to 3 for 2 selected, 2 to 4 for 12.
            sb.setSpan(new ForegroundColorSpan(getColorById(R.color.red)), "已选".length(), "已选".length() + couponNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Length minus message length is where the second line begins, so the first line and
            // its newline get 15sp and the message alone gets 12sp.
            sb.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15)), 0, sb.length() - message.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(12)), sb.length() - message.length(), sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            statusText.setText(sb);
            mergeButton.setBackground(getDrawableCompat(R.drawable.bg_bt_merger));
            mergeButton.setClickable(true);
        } else {
            // Covers zero and one selected voucher, with the same two-size layout split after the
            // first line.
            Spannable sb = new SpannableString("至少选2张" + "\n" + "可合成一张大面值代金券");
            sb.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15)), 0, "至少选2张".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(12)), "至少选2张".length(), sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            statusText.setText(sb);
            mergeButton.setBackground(getDrawableCompat(R.drawable.bg_bt_c66));
            mergeButton.setClickable(false);
        }
    }

    /**
     * 编辑合并模式切换
     */
    private void toggleEditMode() {
        // Leaving edit mode discards the selection entirely; entering re-binds the rows to show
        // the checkboxes and resets the status text, which still reflects an empty selection.
        if (editMode) { // 退出编辑模式
            editMode = false;
            lineEdit.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            rightButton.setText("编辑");
            listView.clearChoices();
            selectedIds.clear();
            selectedCoupons.clear();
            adapter.notifyDataSetChanged();
        } else { // 进入编辑模式
            editMode = true;
            lineEdit.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            rightButton.setText("完成");
            adapter.notifyDataSetChanged();
            updateMergeStatus();
        }
    }
}
