/*
 * Shows the user's VIP membership card and the product packages on offer, and drives payment for a
 * chosen package. onCreate checks the saved token; refreshVipInfo then fills the card from
 * UserInfoStore, and loadProducts fetches user/productList into tappable rows. Tapping a row opens
 * a pay-type dialog and hands the order to OrderPayer. Results come back either as AliPayResult
 * messages to PayResultHandler or as a PayResultBroadcastAction broadcast to PayResultReceiver. A
 * successful payment, or a successful exchange in ExchangePortActivity, calls fetchUserInfo; the
 * saved user info then reaches messageHandler, which redraws the card, sets RESULT_OK and closes
 * the activity.
 */
package com.lanvezo.sh.live.mini.library.operation.vip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.config.FeatureConfig;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.WxApiChecker;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.EmptyView;
import com.lanvezo.sh.live.mini.library.base.view.dialog.PayTypeDialog;
import com.lanvezo.sh.live.mini.library.base.view.loadingview.LoadingPlayView;
import com.lanvezo.sh.live.mini.library.bean.payment.AliPayResult;
import com.lanvezo.sh.live.mini.library.bean.payment.ProductListModel;
import com.lanvezo.sh.live.mini.library.bean.user.UserMsgModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.UserInfoLoader;
import com.lanvezo.sh.live.mini.library.net.util.ImageLoader;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.operation.exchange.ExchangePortActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements UserInfoCallback so that fetchUserInfo can route fresh user data back to this
 * instance.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener, UserInfoLoader.UserInfoCallback {
  /**
   * Static; set to the current instance in the logged-in branch of onCreate. It is used for
   * toasts, string formatting and avatar loading, including from the static PayResultHandler.
   */
  private static Context appContext;

  private Button leftButton;
  private TextView titleView;
  private ImageButton rightButton;

  private ImageView avatarView;
  private TextView nameView;
  private ImageView vipTipView;
  private TextView expirationView;
  private LinearLayout vipInfoLayout;
  private RelativeLayout exchangeView;

  private LinearLayout productLayout;
  private EmptyView emptyView;
  private ImageButton leftImageButton;

  private LoadingPlayView loadingView;

  private PayResultReceiver payResultReceiver;
  private List<String> products = new ArrayList<>();

  // handle the ali pay result
  private final Handler payHandler = new PayResultHandler(this);

  // handle the user info message
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Message 1 is posted by onUserInfo after the new data has been saved. It repeats the card
        // update from refreshVipInfo without reloading products, then returns RESULT_OK and
        // finishes.
        case 1:
          refreshName();
          // When isLoggedIn is true, the tip icon shows with the end date. Otherwise, equal begin
          // and end times select the not-VIP text, and different ones select the has-expired text
          // with the end date.
          if (UserInfoStore.isLoggedIn()) {
            vipTipView.setVisibility(View.VISIBLE);
            expirationView.setText(
                CommonUtil.getFormattedString(appContext, R.string.bestv_live_vip_expired_time,
                    UserInfoStore.getVipEndTimeDesc()));
          } else {
            vipTipView.setVisibility(View.GONE);
            if (UserInfoStore.getVipBeginTime().equals(UserInfoStore.getVipEndTime())) {
              expirationView.setText(R.string.bestv_live_vip_is_not);
            } else {
              expirationView.setText(
                  CommonUtil.getFormattedString(appContext, R.string.bestv_live_vip_has_expired,
                      UserInfoStore.getVipEndTimeDesc()));
            }
          }

          ImageLoader.loadAvatar(appContext, UserInfoStore.getAvatarUrl(), avatarView);
          products = UserInfoStore.getOrderTeamList();

          setResult(RESULT_OK);
          finish();
          break;
      }
    }
  };

  private IWXAPI wxApi;
  private final int mode = 1;

  /**
   * Starts the activity with startActivity, so on this path the RESULT_OK that this activity sets
   * later reaches no caller.
   */
  public static void start(Activity activity) {
    Intent intent = new Intent(activity, VipActivity.class);
    activity.startActivity(intent);
  }

  private void showProducts(List<ProductListModel.DataBean> dataBeans) {
    // Clearing first stops a retry from the empty view from stacking a second set of rows.
    productLayout.removeAllViews();
    try {
      // The whole loop sits inside one try: a null list or any failure part-way shows a single
      // toast, and rows added before the failure stay. For example, if the third of five beans
      // throws, two rows remain.
      for (int i = 0; i < dataBeans.size(); i++) {
        LinearLayout cell =
            (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bestv_cell_vip_product, null);

        // Each row is full width with a fixed height: getDimension converts dp_70 to pixels, and
        // the value is truncated to int.
        int height = (int) getResources().getDimension(R.dimen.dp_70);
        LinearLayout.LayoutParams cellParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        cell.setLayoutParams(cellParams);

        RelativeLayout actionLayout = (RelativeLayout) cell.findViewById(R.id.rl_vip_action);
        TextView productNameView = (TextView) cell.findViewById(R.id.product_name);
        TextView productPriceView = (TextView) cell.findViewById(R.id.product_price);
        TextView productOldPriceView = (TextView) cell.findViewById(R.id.product_oldprice);

        // Strikes through the original price, which is shown next to the current one.
        productOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ProductListModel.DataBean dataBean = dataBeans.get(i);
        productNameView.setText(dataBean.getProduct_name());
        productPriceView.setText("¥" + dataBean.getPrice());
        productOldPriceView.setText("原价" + dataBean.getInit_price() + "元");

        // Captured as final so the click listener keeps this row's id; a blank id shows a toast
        // instead of starting payment.
        final String productId = dataBean.getProduct_id();
        actionLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (CommonUtil.isBlank(productId)) {
              SimpleToastUtil.showToast(appContext, "订单ID为空");
              return;
            }
            pay(productId);
          }
        });
        productLayout.addView(cell);
      }
    } catch (Exception e) {
      SimpleToastUtil.showToast(appContext, "加载产品包失败");
    }
  }

  private void pay(final String productId) {
    // A new OrderPayer is made for each tap and shares payHandler, so its result reaches
    // PayResultHandler.
    final OrderPayer orderPayer = new OrderPayer(this, wxApi, payHandler);
    final PayTypeDialog dialog = new PayTypeDialog(appContext, new PayTypeDialog.OnPayTypeListener() {
      @Override
      public void onPayTypeSelected(int payType) {
        // Type 2 checks the WeChat API first and stops with the returned hint if there is one.
        // With no hint it falls through into case 1, so both types call createOrder with their own
        // payType. Any other value does nothing.
        switch (payType) {
          case 2:// 微信支付
            String hint = WxApiChecker.checkWxApi(wxApi);
            if (hint != null) {
              SimpleToastUtil.showToast(appContext, hint);
              return;
            }
          case 1:// 支付宝支付
            orderPayer.createOrder(productId, payType);
            break;
        }
      }
    });
    dialog.show();
  }

  private void refreshName() {
    if (nameView == null) {
      return;
    }

    // Shows the first non-empty value of user name, phone and open id, the open id as bestvid_
    // followed by the id; if all are empty, it shows the not-logged-in label. Example: no name but
    // a phone number shows the phone.
    if (TextUtils.isEmpty(UserInfoStore.getUserName())) {
      if (TextUtils.isEmpty(UserInfoStore.getPhone())) {
        if (TextUtils.isEmpty(UserInfoStore.getOpenId())) {
          nameView.setText("未登录");
        } else {
          nameView.setText(String.format("bestvid_%s", UserInfoStore.getOpenId()));
        }
      } else {
        nameView.setText(UserInfoStore.getPhone());
      }
    } else {
      nameView.setText(UserInfoStore.getUserName());
    }
  }

  /**
   * Redraws the card from UserInfoStore and then requests the product list; it is called once,
   * from onCreate.
   */
  private void refreshVipInfo() {
    refreshName();

    if (UserInfoStore.isLoggedIn()) {
      vipTipView.setVisibility(View.VISIBLE);
      expirationView.setText(
          CommonUtil.getFormattedString(appContext, R.string.bestv_live_vip_expired_time,
              UserInfoStore.getVipEndTimeDesc()));
    } else {
      vipTipView.setVisibility(View.GONE);
      if (UserInfoStore.getVipBeginTime().equals(UserInfoStore.getVipEndTime())) {
        expirationView.setText(R.string.bestv_live_vip_is_not);
      } else {
        expirationView.setText(
            CommonUtil.getFormattedString(appContext, R.string.bestv_live_vip_has_expired,
                UserInfoStore.getVipEndTimeDesc()));
      }
    }

    ImageLoader.loadAvatar(appContext, UserInfoStore.getAvatarUrl(), avatarView);
    products = UserInfoStore.getOrderTeamList();

    loadProducts();
  }

  /**
   * Only registers this activity with UserInfoLoader; the data comes back through onUserInfo or
   * onUserInfoError.
   */
  private void fetchUserInfo() {
    UserInfoLoader.setCallback(this);
  }

  private void loadProducts() {
    // Hides any earlier empty state before the full-screen loading view appears.
    emptyView.setVisibility(View.GONE);
    loadingView.show("加载中...");

    Map<String, String> params = new HashMap<>();
    params.put("type", "1");
    BesTVHttpClient.post("user/productList", params, null, null, 2, new ResultCallback() {
      @Override
      public void onHandleFailed() {
        loadingView.hide();
        emptyView.showNoNetwork();
      }

      @Override
      public void onHandleResult(int code, String result) {
        loadingView.hide();
        // A non-200 code only hides the loading view; an empty list shows the no-data view, which
        // also acts as the retry button through onClick.
        if (code == 200) {
          ProductListModel dataModel = JsonUtil.fromJson(result, ProductListModel.class);
          List<ProductListModel.DataBean> dataBeans = dataModel.getData();
          if (dataBeans.size() > 0) {
            showProducts(dataBeans);
          } else {
            emptyView.showNoData();
          }
        }
      }
    });
  }

  @Override
  public void onFinished(boolean success) {

  }

  @Override
  public void onUserInfo(UserMsgModel userMsgModel) {
    // With data present, it is saved first, then message 1 makes messageHandler redraw on the main
    // thread and close. Without data, the activity sets RESULT_OK and finishes without saving.
    if (userMsgModel.data != null) {
      UserInfoStore.saveUserInfo(userMsgModel);
      messageHandler.sendEmptyMessage(1);
    } else {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onUserInfoError(UserMsgModel userMsgModel) {
    // Only code 20036 is acted on: the server's error text is shown, stored user data is wiped and
    // the activity closes. Other codes and a null model are ignored.
    if (userMsgModel != null && userMsgModel.code == 20036) {
      SimpleToastUtil.showToast(appContext, userMsgModel.error);
      UserInfoStore.clearAll();
      finish();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.bestv_activity_vip;
  }

  protected void initViews() {
    leftButton = (Button) findViewById(R.id.left);
    titleView = (TextView) findViewById(R.id.title);
    rightButton = (ImageButton) findViewById(R.id.right);

    avatarView = (ImageView) findViewById(R.id.vip_avatar);
    nameView = (TextView) findViewById(R.id.vip_name);
    vipTipView = (ImageView) findViewById(R.id.vip_tip);
    expirationView = (TextView) findViewById(R.id.vip_expiration_time);
    vipInfoLayout = (LinearLayout) findViewById(R.id.ll_vip_info);
    productLayout = (LinearLayout) findViewById(R.id.product_layout);
    emptyView = (EmptyView) findViewById(R.id.empty_view);
    leftImageButton = (ImageButton) findViewById(R.id.leftImage);
    loadingView = (LoadingPlayView) findViewById(R.id.load_play_view);
    exchangeView = (RelativeLayout) findViewById(R.id.iv_vip_action_exchange);
    // FeatureConfig decides whether the product section and the exchange entry are shown at all.
    if (FeatureConfig.isProductListEnabled()) {
      findViewById(R.id.vip_product_rl).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.vip_product_rl).setVisibility(View.GONE);
    }
    if (FeatureConfig.isExchangeEnabled()) {
      findViewById(R.id.fl_vip_exchange).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.fl_vip_exchange).setVisibility(View.GONE);
    }
  }

  protected void bindClicks() {
    emptyView.setOnClickListener(this);
    rightButton.setOnClickListener(this);
    exchangeView.setOnClickListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 is the one onClick uses to open ExchangePortActivity; a successful exchange
    // refreshes user info, which then closes this activity.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      fetchUserInfo();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    // Matches the views bound in bindClicks by id; a tap on the empty view retries the product
    // load.
    if (v.getId() == R.id.right) {
      finish();
    } else if (v.getId() == R.id.empty_view) {
      loadProducts();
    } else if (v.getId() == R.id.iv_vip_action_exchange) {
      startActivityForResult(new Intent(VipActivity.this, ExchangePortActivity.class), 1);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    bindClicks();
    // Without a token, the store is cleared and the activity closes before the receiver is
    // registered, which is why onDestroy checks payResultReceiver for null.
    if (CommonUtil.isBlank(UserInfoStore.getSavedToken())) {
      SimpleToastUtil.showToast(appContext, "您的用户token失效或者未登录");
      UserInfoStore.clearAll();
      finish();
    } else {
      leftButton.setVisibility(View.GONE);
      rightButton.setVisibility(View.GONE);
      leftImageButton.setVisibility(View.VISIBLE);
      leftImageButton.setImageResource(R.drawable.bestv_back);
      titleView.setText(getResources().getString(R.string.bestv_live_user_vip_center));
      leftImageButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });

      // receiver for pay result broadcast
      payResultReceiver = new PayResultReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("PayResultBroadcastAction");
      // Registered only in this branch; onDestroy unregisters it only when it exists.
      registerReceiver(payResultReceiver, intentFilter);

      // record context and wx pay
      appContext = VipActivity.this;
      wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WX_APP_ID");
      wxApi.registerApp("YOUR_WX_APP_ID");

      // Runs last, once appContext and wxApi are set, because the card update and the product rows
      // use them.
      refreshVipInfo();
    }
  }

  @Override
  public void onDestroy() {
    // Drops queued pay results so PayResultHandler handles none after destroy.
    payHandler.removeCallbacksAndMessages(null);
    if (payResultReceiver != null) {
      unregisterReceiver(payResultReceiver);
    }
    if (loadingView != null) {
      loadingView.hide();
    }
    super.onDestroy();
  }

  // broadcast for the pay result of wechat pay
  class PayResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      int result = 0;
      int orderType = 0;
      // A missing extras bundle throws here, and the broadcast is logged and ignored; keys that
      // are absent read as 0.
      try {
        result = intent.getExtras().getInt("pay_result_code");
        orderType = intent.getExtras().getInt("pay_type");
      } catch (Exception e) {
        LogUtil.logDebug("VipActivity", "PayResultReceiver#onReceive catch exception:" + e.getMessage());
        return;
      }

      // A pay_type of 0, including one read from a missing key, is logged and dropped.
      if (orderType == 0) {
        // 错误的支付方式
        LogUtil.logDebug("VipActivity", "PayResultReceiver#onReceive pay_type == 0, 错误的支付方式");
        return;
      }
      switch (orderType) {
        // Type 1 is left alone here; its result arrives through payHandler.
        case 1:
          break;
        case 2:
          // For type 2, result 0 shows a success toast and calls fetchUserInfo; -1, -2 and any
          // other value only show a toast.
          switch (result) {
            case 0:// 支付成功
              SimpleToastUtil.showToast(appContext, "支付成功");
              fetchUserInfo();
              break;
            case -1:
              SimpleToastUtil.showToast(appContext, "系统繁忙,请稍后再试");
              break;
            case -2:
              SimpleToastUtil.showToast(appContext, "支付取消");
              break;
            default:
              SimpleToastUtil.showToast(appContext, "支付失败");
              break;
          }
          break;
      }
    }
  }

  /**
   * Static, and holds the activity only weakly, so queued messages do not keep a destroyed
   * activity alive; once the reference is cleared, messages are dropped.
   */
  private static class PayResultHandler extends Handler {
    private final WeakReference<VipActivity> activityRef;

    PayResultHandler(VipActivity activity) {
      activityRef = new WeakReference<VipActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      if (activityRef.get() == null) {
        return;
      }
      switch (msg.what) {
        case 1:
          try {
            // msg.obj has to be a String map that AliPayResult can read; a wrong type or null
            // fails inside the try and is only printed.
            Map<String, String> resultMap = (Map<String, String>) msg.obj;
            AliPayResult aliPayResult = new AliPayResult(resultMap);
            String resultInfo = aliPayResult.getResult();
            String resultStatus = aliPayResult.getResultStatus();

            LogUtil.logDebug("VipActivity", "resultStatus:" + resultStatus + " resultInfo:" + resultInfo);

            // Only status 9000 refreshes user info. Statuses 8000, 6001 and 6002 each show their
            // own toast, and any other status shows the failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
              SimpleToastUtil.showToast(VipActivity.appContext, "支付成功");
              activityRef.get().fetchUserInfo();
            } else {
              if (TextUtils.equals(resultStatus, "8000")) {
                SimpleToastUtil.showToast(VipActivity.appContext, "支付结果确认中");
              } else if (TextUtils.equals(resultStatus, "6001")) {
                SimpleToastUtil.showToast(VipActivity.appContext, "支付取消");
              } else if (TextUtils.equals(resultStatus, "6002")) {
                SimpleToastUtil.showToast(VipActivity.appContext, "网络连接出错");
              } else {
                SimpleToastUtil.showToast(VipActivity.appContext, "支付失败");
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    }
  }
}
