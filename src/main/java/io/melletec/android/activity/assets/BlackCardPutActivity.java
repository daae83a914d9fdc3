/*
 * Sells the black membership card as a month or year plan and starts payment for the chosen one.
 * initData requests the item's SKUs and shows endDate. The loaded SKUs fill the discount labels,
 * and selectCard(1) then preselects the month plan. A tap on the buy button creates the PayHelper
 * if there is none and posts a one-item order for selectedSkuNo. The returned data string is
 * handed to the PayHelper, which reports back through onPaySuccess or onPayFailure. An event with
 * code 1002 replaces endDate with the profile's end date.
 */
package io.melletec.android.activity.assets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.task.FreeBlackCardTasksActivity;
import io.melletec.android.bean.BlackCardInfoBean;
import io.melletec.android.bean.DataBean;
import io.melletec.android.bean.ItemNoDataBean;
import io.melletec.android.bean.SkuBean;
import io.melletec.android.bean.UserProfileBean;
import io.melletec.android.data.PayHelper;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.model.EventMessage;
import io.melletec.android.model.SkuModel;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

public class BlackCardPutActivity extends BaseActivity implements PayHelper.PayCallback {

  private String endDate;
  private PayHelper payHelper;
  private TextView cardTimeView;
  private TextView monthCardView;
  private TextView yearCardView;
  private TextView monthRebateView;
  private TextView yearRebateView;
  private TextView taskPutView;
  private TextView totalView;
  private SkuBean monthSku;
  private SkuBean yearSku;
  /**
   * SKU number sent by submitOrder; it stays null until selectCard runs with both SKUs loaded.
   */
  private String selectedSkuNo;
  private TextView submitView;
  private View fitsView;

  @Override
  public void parseIntent(Intent intent) {
    backgroundDrawable = getDrawableCompat(R.drawable.bg_member_put_top);
    useMainLayoutBackground = false;
    statusBarLightText = false;
    transparentStatusBar = false;
    eventBusEnabled = true;
    // getStringExtra yields null when the extra is absent, so the time label is then set to null
    // text.
    endDate = intent.getStringExtra("endDate");
  }

  @Override
  public void initView(View parentView) {
    setNavigationBarColor(getColorById(R.color.white));
    fitsView = findViewById(R.id.view_fits);
    // On API 19+ without the main layout background, the spacer view is shown and given the status
    // bar height as its height.
    if (Build.VERSION.SDK_INT >= 19 && !useMainLayoutBackground) {
      fitsView.setVisibility(View.VISIBLE);
      CommonUtils.setViewSize(fitsView, 0, CommonUtils.getStatusBarHeight());
    }
    cardTimeView = (TextView) findViewById(R.id.card_time);
    monthCardView = (TextView) findViewById(R.id.tv_card_month);
    yearCardView = (TextView) findViewById(R.id.tv_card_year);
    monthRebateView = (TextView) findViewById(R.id.tv_rebate_month);
    yearRebateView = (TextView) findViewById(R.id.tv_rebate_year);
    taskPutView = (TextView) findViewById(R.id.tv_task_put);
    totalView = (TextView) findViewById(R.id.tv_total);
    submitView = (TextView) findViewById(R.id.tv_put);
  }

  @Override
  protected void setupViews() {
    super.setupViews();
    findViewById(R.id.image_top_back).setOnClickListener(this);
    findViewById(R.id.rl_card_month).setOnClickListener(this);
    findViewById(R.id.rl_card_year).setOnClickListener(this);
    taskPutView.setOnClickListener(this);
    submitView.setOnClickListener(this);
  }

  @Override
  public void initData(Context context) {
    loadBlackCardInfo();
    showEndDate();
  }

  /**
   * Code 1002 carries a UserProfileBean.DataBean; its end date replaces the one passed in the
   * intent and is shown at once.
   */
  @Override
  public void handleEventMessage(EventMessage event) {
    super.handleEventMessage(event);
    if (event.getCode() == 1002) {
      UserProfileBean.DataBean dataBean = (UserProfileBean.DataBean) event.getData();
      endDate = dataBean.getEndDate();
      showEndDate();
    }
  }

  private void showEndDate() {
    cardTimeView.setText(endDate);
  }

  @Override
  protected void isKeyboardVisible(View v) {
    super.isKeyboardVisible(v);
    // Switches on the id of the given view; each id here belongs to a view registered with this
    // activity as click listener.
    switch (v.getId()) {
      case R.id.image_top_back:
        finish();
        break;
      case R.id.rl_card_month:
        selectCard(1);
        break;
      case R.id.rl_card_year:
        selectCard(2);
        break;
      case R.id.tv_put:
        // The PayHelper is created lazily on the first buy tap and kept until onDestroy, so
        // submitOrder's callback can use it.
        if (payHelper == null) {
          payHelper = new PayHelper(this, this);
        }
        submitOrder();
        break;
      case R.id.tv_task_put:
        startActivity(new Intent(this, FreeBlackCardTasksActivity.class));
        break;
      default:
        break;
    }
  }

  private void setStrikePrice(TextView target, String s, String strike) {
    // Joins the two strings with two spaces and strikes through only the trailing part. For
    // example, "8折" and "￥30" give "8折  ￥30", and the span runs from 6 - 3 = 3 to 6.
    Spannable spannable = new SpannableString(s + "  " + strike);
    spannable.setSpan(new StrikethroughSpan(), spannable.length() - strike.length(), spannable.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    target.setText(spannable);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_black_card_put;
  }

  // Highlights the chosen card (1 = month, 2 = year) and updates the total.
  private void selectCard(int position) {
    // Both SKUs must have arrived; if the response lacked either one, selection and the total are
    // left untouched.
    if (monthSku == null || yearSku == null) {
      return;
    }
    switch (position) {
      case 1:
        selectedSkuNo = "fnvalley_black_card_month";
        styleMonthCard(monthCardView, "月卡", "￥" + monthSku.getPrice());
        styleYearCard(yearCardView, "年卡", "￥" + yearSku.getPrice());
        styleTotal(totalView, "总计￥" + monthSku.getPrice(), "一个月会员");
        break;
      case 2:
        selectedSkuNo = "fnvalley_black_card_year";
        // The highlighted style is applied to the year view and the plain style to the month view,
        // so only the two looks swap and each label stays on its own view.
        styleMonthCard(yearCardView, "年卡", "￥" + yearSku.getPrice());
        styleYearCard(monthCardView, "月卡", "￥" + monthSku.getPrice());
        styleTotal(totalView, "总计￥" + yearSku.getPrice(), "一年会员");
        break;
    }
  }

  private void loadBlackCardInfo() {
    LoadingManager.showLoading(this);
    new HttpLoadData<>(BlackCardInfoBean.class, httpTag).get(null, "/item-service/1.0.0/item/getByItemNo/fnvalley_black_card", new DataLoadListener<BlackCardInfoBean>() {
      @Override
      public void onResult(BlackCardInfoBean bean, String message) {
        LoadingManager.hideLoading();
        if (bean != null) {
          ItemNoDataBean data = bean.getData();
          if (data != null) {
            // Only the two known SKU numbers are kept; any other entry in the list is skipped.
            for (SkuBean skuBean : data.getSkuList()) {
              switch (skuBean.getSkuNo()) {
                case "fnvalley_black_card_month":
                  monthSku = skuBean;
                  // The discount label is the result of CommonUtils.divideIntegerPart on origin
                  // and current price with 折 appended, followed by the struck-through origin
                  // price.
                  setStrikePrice(monthRebateView, CommonUtils.divideIntegerPart(monthSku.getOriginPrice(), monthSku.getPrice()) + "折", "￥" + monthSku.getOriginPrice());
                  break;
                case "fnvalley_black_card_year":
                  yearSku = skuBean;
                  setStrikePrice(yearRebateView, CommonUtils.divideIntegerPart(yearSku.getOriginPrice(), yearSku.getPrice()) + "折", "￥" + yearSku.getOriginPrice());
                  break;
              }
            }
            // Runs after the whole list is scanned, so both SKU fields are set if the response
            // contained them.
            selectCard(1);
          } else {
            logInfo(bean.getMessage());
          }
        }
      }

      @Override
      public void onLoaded(int code, String message) {
        LoadingManager.hideLoading();
      }

      @Override
      public void onFailed(int code, String message) {
        LoadingManager.hideLoading();
      }
    });
  }

  /**
   * Posts a JSON array with one SkuModel (selectedSkuNo, quantity 1) to the order endpoint built
   * from the session id.
   */
  private void submitOrder() {
    LoadingManager.showLoading(this);
    HttpLoadData<DataBean> payData = new HttpLoadData<>(DataBean.class, httpTag);
    String url = "/order-service/1.0.0/order/add_order/" + getSessionId() + "/1";
    SkuModel skuModel = new SkuModel();
    skuModel.setSkuNo(selectedSkuNo);
    skuModel.setNumber(1);
    List<SkuModel> list = new ArrayList<>();
    list.add(skuModel);
    payData.post(new Gson().toJson(list), url, new DataLoadListener<DataBean>() {
      @Override
      public void onResult(DataBean bean, String message) {
        LoadingManager.hideLoading();
        // payHelper is null after onDestroy, so a response arriving later skips payment; an empty
        // data string only logs the server message.
        if (bean != null && payHelper != null) {
          if (!TextUtils.isEmpty(bean.getData())) {
            payHelper.pay(bean.getData());
          } else {
            logInfo(bean.getMessage());
          }
        }
      }

      @Override
      public void onLoaded(int code, String message) {
        logInfo(message);
        LoadingManager.hideLoading();
      }

      @Override
      public void onFailed(int code, String message) {
        logInfo(message);
        LoadingManager.hideLoading();
      }
    });
  }

  /**
   * Highlighted card style: title in the member color at 15sp, price in white at 20sp, on the
   * bg_fm_c33 background. With title "月卡" and content "￥30" the text is "月卡\n￥30" (length 6);
   * title spans cover 0 to 2 and content spans cover 3 to 6.
   */
  private void styleMonthCard(TextView target, String title, String content) {
    Spannable spannable = new SpannableString(title + "\n" + content);
    spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.color_member)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15.0F)), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.white)), spannable.length() - content.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(20.0F)), spannable.length() - content.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    target.setText(spannable);
    target.setBackground(getResources().getDrawable(R.drawable.bg_fm_c33));
  }

  /**
   * Plain card style: the same layout as styleMonthCard, but the price is in the 333333 text color
   * on the white background.
   */
  private void styleYearCard(TextView target, String title, String content) {
    Spannable spannable = new SpannableString(title + "\n" + content);
    spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.color_member)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(15.0F)), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.text_333333)), spannable.length() - content.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(20.0F)), spannable.length() - content.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    target.setText(spannable);
    target.setBackground(getResources().getDrawable(R.drawable.bg_fm_white));
  }

  /**
   * Total line with the amount at 18sp above the plan length at 12sp, both in the member color;
   * the background is left unchanged.
   */
  private void styleTotal(TextView target, String title, String content) {
    Spannable spannable = new SpannableString(title + "\n" + content);
    spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.color_member)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(18.0F)), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    spannable.setSpan(new ForegroundColorSpan(getColorById(R.color.color_member)), spannable.length() - content.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(12.0F)), spannable.length() - content.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    target.setText(spannable);
  }

  @Override
  public void onPaySuccess() {
    logInfo("支付成功");
    UserAssetManager.loadUserProfile(getSessionId());
  }

  @Override
  public void onPayFailure() {
    logInfo("支付失败");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (payHelper != null) {
      payHelper.release();
      payHelper = null;
    }
  }

}
