/*
 * Lets the user pick one recharge option from a grid and pay for it by one of three channels: the
 * two buttons that take a money amount (weixinBtn, zfbBtn) or jfBtn, which uses points. The grid
 * shows the shared WalletActivity.rechargeList, and a tapped item is marked with view type 1 while
 * every other item is set to 0; the amount and points of the last tap are kept in fields. startPay
 * reads the marked item and the checked radio button, then startPayment runs the request on a
 * worker thread. Network errors, SDK results and text messages come back to the main thread
 * through payHandler, and dismissHandler closes the progress dialog.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.pay.PayResult2;
import com.zenvatec.smart.util.GridItemAdapter;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.Category;
import com.zenvatec.smart.vo.ListItem;
import com.zenvatec.smart.vo.ReportInfo;
import com.zenvatec.smart.wxapi.WxPayTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
* 充值界面
* */
public class ChargeActivity extends Activity {

    private GridView chargeGrid;

    /**
     * Shows the selected item's amount, or its points while jfBtn is checked; left empty when
     * nothing applies.
     */
    private TextView payNumText;//支付金额信息
    /**
     * Each click listener unchecks the other two buttons, so only one stays checked; weixinBtn
     * starts checked.
     */
    private RadioButton weixinBtn,zfbBtn,jfBtn;

    /**
     * Set by startPayment before the worker thread starts, because the thread reads it from the
     * field and not from a parameter.
     */
    private ListItem selectedItem;
    /**
     * Channel code: 1 for weixinBtn, 2 for zfbBtn, 3 for jfBtn.
     */
    private int payType;

    private final int startType = Activity.RESULT_FIRST_USER;

    /**
     * Raw list of ListItem; after onCreate it is the same object as WalletActivity.rechargeList,
     * or a new empty list if that was null.
     */
    private List chargeItems = null;

    private ProgressDialog progressDialog;//显示网络请求进动条

    private GridItemAdapter adapter;
    /**
     * Progress value of the last tapped item; 0.00 is treated by the radio listeners as no
     * selection, so nothing is shown.
     */
    double amount = 0.00;
    /**
     * Offset value of the last tapped item, shown while jfBtn is checked; 0 means nothing is
     * shown.
     */
    int points = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        //将activity设置为强制竖屏打开
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        chargeGrid=(GridView) findViewById(R.id.gridview);

        // The list is shared, not copied, so view type changes and the clear() in onDestroy also
        // affect WalletActivity.rechargeList.
        chargeItems = WalletActivity.rechargeList;
        if(chargeItems==null){
            chargeItems = new ArrayList<>();
        }

        payNumText = (TextView) findViewById(R.id.tv_pay_num);

        weixinBtn = (RadioButton) findViewById(R.id.weixin_btn);
        zfbBtn = (RadioButton) findViewById(R.id.zfb_btn);
        jfBtn = (RadioButton) findViewById(R.id.jf_btn);
        weixinBtn.setChecked(true);

        adapter=new GridItemAdapter(ChargeActivity.this,chargeItems);
        chargeGrid.setAdapter(adapter);

        chargeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Called after the adapter is set, since sizing the grid needs its items.
        UiUtil.adjustGridView(chargeGrid);

        chargeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Marks the tapped position with view type 1 and every other item with 0, so at
                // most one item is selected; with 4 items and a tap on position 2, item 2 gets 1
                // and items 0, 1 and 3 get 0. findSelectedItem relies on this.
                for (int j = 0; j < chargeItems.size(); j++) {
                    ListItem selectItem = (ListItem) chargeItems.get(j);
                    if(j==i && selectItem != null){
                        amount = selectItem.getProgress();
                        points = selectItem.getOffset();

                        payNumText.setText("");
                        // The display follows whichever radio button is checked at tap time; a
                        // later radio click redraws it from amount or points.
                        if(jfBtn.isChecked()){
                            payNumText.setText(""+String.valueOf(points));
                        }else {
                            payNumText.setText(""+amount);
                        }

                        selectItem.setViewType(1);
                    }else{
                        selectItem.setViewType(0);
                    }

                }

                //刷新视图
                postHandler.post(refreshRunnable);
            }
        });

        weixinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zfbBtn.setChecked(false);
                jfBtn.setChecked(false);

                if(amount!=0.00){
                    payNumText.setText(""+amount);
                }else {
                    payNumText.setText("");
                }
            }
        });
        zfbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinBtn.setChecked(false);
                jfBtn.setChecked(false);

                if(amount!=0.00){
                    payNumText.setText(""+amount);
                }else {
                    payNumText.setText("");
                }
            }
        });
        jfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zfbBtn.setChecked(false);
                weixinBtn.setChecked(false);

                if(points!=0){
                    payNumText.setText(""+points);
                }else {
                    payNumText.setText("");
                }
            }
        });



    }

    private Handler postHandler = new Handler();

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();//数据更改，刷新
        }
    };

    //关闭进度对话框
    private Handler dismissHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return false;
        }

    });

    //开始支付
    public void startPay(View view) {
        // A null result means no item has view type 1 yet, for example before the first tap, and
        // no payment starts.
        ListItem item = findSelectedItem();
        if(item==null){
            UiUtil.showToast(ChargeActivity.this,"", Toast.LENGTH_SHORT);
            return;
        }else{
            // The checked button picks the channel code passed on: 1, 2 or 3.
            if(weixinBtn.isChecked()){
                startPayment(item,1);
            }else if(zfbBtn.isChecked()){
                startPayment(item,2);
            }else if(jfBtn.isChecked()){
                startPayment(item,3);
            }else{
                UiUtil.showToast(ChargeActivity.this,"",Toast.LENGTH_SHORT);
                return;
            }
        }
    }

    /**
     * Stores the item and type in fields, shows a progress dialog tied to dismissHandler, and then
     * does the network work off the main thread.
     */
    private void startPayment(ListItem item, int type) {
        this.selectedItem = item;
        this.payType = type;
        // 显示进度对话框
        progressDialog = UiUtil.showProgressDialog(ChargeActivity.this, "", dismissHandler);
        // 创建线程进行网络请求
        new Thread() {
            @Override
            public void run() {
                // Prepares a Looper on this worker thread so that calls made on it which need one
                // can run.
                Looper.prepare();
                // Type 3 pays with points through one request; types 1 and 2 first fetch order
                // data and then hand off to a payment SDK.
                if(payType==3){
                    payWithOrder(selectedItem);
                }else {
                    requestPayment(selectedItem, payType);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Sends the points recharge request; an exception or a null result both report a network error
     * through both handlers and stop.
     */
    private void payWithOrder(ListItem selectedItem) {
        Category chargeResult = null;
        try {
            chargeResult = SmartBizHelper.rechargeIntegral(ChargeActivity.this, selectedItem);
        } catch (Exception e) {
            SmartBizHelper.showErrorMessage(dismissHandler, payHandler, getString(R.string.network_not_available));
            e.printStackTrace();
            return;
        }
        // 检查结果
        if (chargeResult == null) {
            SmartBizHelper.showErrorMessage(dismissHandler, payHandler, getString(R.string.network_not_available));
            return;
        }

        // A -1 from handleResultCode means the result was already reported, so nothing more
        // happens here.
        int rc = SmartBizHelper.handleResultCode(ChargeActivity.this, dismissHandler, payHandler, chargeResult.getId(),chargeResult.getName(),chargeResult.getCode());
        if (rc == -1) {
            return;
        }

        // Points are fetched again only when user info comes back non-null, after a 500 ms pause.
        if (SmartBizHelper.fetchUserInfo(ChargeActivity.this) != null) {
            //刷新积分显示
            UiUtil.sleep(500);

            SmartBizHelper.fetchIntegral(ChargeActivity.this);
        }

        // Passes a final message to both handlers once the flow ends.
        SmartBizHelper.showErrorMessage(dismissHandler,payHandler,"");
    }

    /**
     * Gets order data for the item and channel, checks the result code, and closes the progress
     * dialog before any SDK screen opens.
     */
    private void requestPayment(ListItem selectedItem, int payType) {
        // 发送网络请求
        ReportInfo reportInfo = SmartBizHelper.queryRecords(ChargeActivity.this, selectedItem, payType);
        if (reportInfo == null) {
            SmartBizHelper.showErrorMessage(dismissHandler, payHandler, "");
            return;
        }

        int rc = SmartBizHelper.handleResultCode(ChargeActivity.this, dismissHandler, payHandler, reportInfo.getHttpStatus(),reportInfo.getCode(),reportInfo.getMessage());
        if (rc == -1) {
            return;
        }

        dismissHandler.sendEmptyMessage(0);


        // 根据支付渠道类型进行相应的处理
        if (payType == 1) {
            // For channel 1, a non-empty message from the server is shown as a 101 toast instead
            // of starting the payment.
            if (!reportInfo.getMessage().equals("")) {
                dismissHandler.sendEmptyMessage(0);
                payHandler.obtainMessage(101, "" + reportInfo.getMessage() + "").sendToTarget();
                return;
            }
            payByWeixin(reportInfo);
        } else if (payType == 2) {
            payByAlipay(reportInfo);
        }


    }

    private void payByWeixin(ReportInfo reportInfo) {
        WxPayTask task = new WxPayTask(this, reportInfo, dismissHandler, payHandler);
        task.pay();
    }

    /**
     * Uses the order string from getCategory; payV2 is synchronous and returns the result map here
     * on the worker thread, which is then sent to payHandler as SDK_PAY_FLAG so the toast is shown
     * on the main thread.
     */
    private void payByAlipay(ReportInfo reportInfo) {
        // 使用支付宝SDK进行支付
        final String orderInfo = reportInfo.getCategory();
        Log.d("","" + orderInfo);

        PayTask alipay = new PayTask(ChargeActivity.this);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.d("","" + result.toString());

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    private static final int SDK_PAY_FLAG = 1;

    //支付结果及提示消息
    private Handler payHandler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread, since the handler is created during field setup of the
            // activity.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Map<String, String> fileMap = (Map<String, String>) msg.obj;
                    PayResult2 payResult = new PayResult2(fileMap);
                    // 按支付结果状态码提示
                    String resultStatus = payResult.getResultStatus();
                    // Checks resultStatus against a chain of fixed values; the first match picks
                    // the toast, and any other status is shown with its own text.
                    if (TextUtils.equals(resultStatus, "")) {
                        UiUtil.showToast(ChargeActivity.this, "", Toast.LENGTH_SHORT);
                    } else {
                        if (TextUtils.equals(resultStatus, "")) {
                            UiUtil.showToast(ChargeActivity.this, "", Toast.LENGTH_SHORT);
                        } else {
                            if (TextUtils.equals(resultStatus, "")) {
                                UiUtil.showToast(ChargeActivity.this, "", Toast.LENGTH_SHORT);
                            } else if (TextUtils.equals(resultStatus, "")) {
                                UiUtil.showToast(ChargeActivity.this, "", Toast.LENGTH_SHORT);
                            } else if (TextUtils.equals(resultStatus, "")) {
                                UiUtil.showToast(ChargeActivity.this, "", Toast.LENGTH_SHORT);
                            } else if (TextUtils.equals(resultStatus, "")) {
                                UiUtil.showToast(ChargeActivity.this, "", Toast.LENGTH_SHORT);
                            } else if (TextUtils.equals(resultStatus, "")) {
                                UiUtil.showToast(ChargeActivity.this, "", Toast.LENGTH_SHORT);
                            }else{
                                UiUtil.showToast(ChargeActivity.this, "" + resultStatus + "", Toast.LENGTH_SHORT);
                            }

                        }

                    }

                    break;
                }
                // what 101 carries a ready-made String in obj and shows it as a toast.
                case 101:
                    String msgStr = (String) msg.obj;
                    UiUtil.showToast(ChargeActivity.this, msgStr, Toast.LENGTH_SHORT);
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Returns the first item with view type 1, or null when none is marked or the list is empty.
     */
    private ListItem findSelectedItem() {
        ListItem item = null;
        for (int j = 0; j < chargeItems.size(); j++) {
            item = (ListItem) chargeItems.get(j);
            if(item.getViewType() == 1){
                return item;
            }
        }
        return null;
    }

    // 注册黑卡会员
    public void regblackcard(View view) {
        // When openBlackCardPage returns false, a 101 message is posted so the user gets a toast.
        boolean isOpened = SmartBizHelper.openBlackCardPage(this);
        if (!isOpened) {
            payHandler.obtainMessage(101, "").sendToTarget();
        }
    }


    public void charge_back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //设置返回数据
        this.setResult(-1);
        chargeGrid.removeAllViewsInLayout();
        chargeGrid=null;

        // Empties the shared list that WalletActivity also holds.
        chargeItems.clear();
    }

}
