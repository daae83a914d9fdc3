/*
 * Points hub screen that shows the balance, today's earnings and total earnings, and links to
 * point-related screens. initData fetches the points for the current session from the asset
 * service. An event with code 1003 carrying an IntegralBean refreshes the same labels, and both
 * paths go through showIntegral. showIntegral also caches the bean as JSON, which the detail
 * screen receives as an extra. Feature toggles decide at view setup which entries and the
 * title-bar rule icon are shown.
 */
package io.melletec.android.activity.assets;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.BestvActivity;
import io.melletec.android.activity.SignInActivity;
import io.melletec.android.activity.task.BalloonChallengeActivity;
import io.melletec.android.activity.task.RankingsActivity;
import io.melletec.android.activity.task.TaskWallActivity;
import io.melletec.android.bean.IntegralBean;
import io.melletec.android.data.ShopLauncher;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.MapFeatureToggles;
import io.melletec.android.widgets.LoadingManager;

public class IntegralActivity extends BaseActivity {

  private TextView rechargeView;
  private TextView putForwardView;
  private int point;
  private TextView integralNumView;
  private TextView integralDetailView;
  private TextView taskWallView;
  private TextView signinView;
  private TextView rankingView;
  private TextView balloonView;
  private TextView integralDrawView;
  private TextView bestvView;
  /**
   * Starts empty, so the detail screen receives an empty string until showIntegral has run once.
   */
  private String integralJson = "";
  private TextView todayEarningView;
  private TextView totalEarningView;
  private TextView comingSoonView;

  @Override
  public void parseIntent(Intent intent) {
    eventBusEnabled = true;
  }

  @Override
  public void initView(View view) {
    // The rule icon appears only when the rule toggle is off; tapping it arrives as the rightCLick
    // id.
    if (MapFeatureToggles.isIntegralRuleHidden()) {
      setupTitleBar("积分");
    } else {
      setupTitleBarWithRightImage("积分", getResources().getDrawable(R.drawable.icon_integral_rule));
    }
    setStatusBarColor(getColorById(R.color.white));
    setNavigationBarColor(getColorById(R.color.white));
    integralDetailView = (TextView) findViewById(R.id.tv_integral_detail);
    integralDetailView.setOnClickListener(this);
    taskWallView = (TextView) findViewById(R.id.tv_task_wall);
    taskWallView.setOnClickListener(this);
    signinView = (TextView) findViewById(R.id.tv_signin);
    signinView.setOnClickListener(this);
    rankingView = (TextView) findViewById(R.id.tv_ranking);
    rankingView.setOnClickListener(this);
    balloonView = (TextView) findViewById(R.id.tv_balloon_challenge);
    balloonView.setOnClickListener(this);
    integralDrawView = (TextView) findViewById(R.id.tv_integral_draw);
    integralDrawView.setOnClickListener(this);
    bestvView = (TextView) findViewById(R.id.tv_bes_vip);
    bestvView.setOnClickListener(this);
    comingSoonView = (TextView) findViewById(R.id.tv_coming_soon);
    comingSoonView.setOnClickListener(this);
    rechargeView = (TextView) findViewById(R.id.tv_recharge);
    rechargeView.setOnClickListener(this);
    putForwardView = (TextView) findViewById(R.id.tv_put_forward);
    putForwardView.setOnClickListener(this);
    integralNumView = (TextView) findViewById(R.id.tv_integral_num);
    integralNumView.setOnClickListener(this);
    todayEarningView = (TextView) findViewById(R.id.tv_todayPointEarnings);
    totalEarningView = (TextView) findViewById(R.id.tv_totalPointEarning);
    if (MapFeatureToggles.isTaskWallHidden()) {
      taskWallView.setVisibility(View.GONE);
    }
    if (MapFeatureToggles.isBalloonChallengeHidden()) {
      balloonView.setVisibility(View.GONE);
    }
    if (MapFeatureToggles.isPutForwardHidden()) {
      putForwardView.setVisibility(View.GONE);
    }
    // The ranking entry is hidden when either the task-wall toggle or the ranking toggle is set.
    if (MapFeatureToggles.isTaskWallHidden()) {
      rankingView.setVisibility(View.GONE);
    }
    if (MapFeatureToggles.isRankingHidden()) {
      rankingView.setVisibility(View.GONE);
    }
    if (MapFeatureToggles.isBestvHidden()) {
      bestvView.setVisibility(View.GONE);
    }
    if (MapFeatureToggles.isComingSoonHidden()) {
      comingSoonView.setVisibility(View.GONE);
    }
  }

  @Override
  public void initData(Context context) {
    loadIntegral();
  }

  /**
   * Switches on the id of the tapped view. Entries hidden by a toggle are GONE and take no taps.
   */
  @Override
  protected void isKeyboardVisible(View v) {
    super.isKeyboardVisible(v);
    switch (v.getId()) {
      case R.id.rightCLick:
        Intent intent = new Intent(this, IntegralQucoinRuleActivity.class);
        // The rule screen is told through the "intent_rule" extra to show the points rules.
        intent.putExtra("intent_rule", "intent_integral");
        startActivity(intent);
        break;
      case R.id.tv_recharge:
        startActivity(new Intent(this, RechargeActivity.class));
        break;
      case R.id.tv_put_forward:
        startActivity(new Intent(this, PutForwardActivity.class));
        break;
      case R.id.tv_integral_detail:
        Intent intent1 = new Intent(this, IntegralDetailActivity.class);
        intent1.putExtra("integralDetail", integralJson);
        startActivity(intent1);
        break;
      case R.id.tv_task_wall:
        startActivity(new Intent(this, TaskWallActivity.class));
        break;
      case R.id.tv_signin:
        startActivity(new Intent(this, SignInActivity.class));
        break;
      case R.id.tv_ranking:
        startActivity(new Intent(this, RankingsActivity.class));
        break;
      case R.id.tv_balloon_challenge:
        startActivity(new Intent(this, BalloonChallengeActivity.class));
        break;
      case R.id.tv_integral_draw:
        logInfo("敬请期待");
        break;
      case R.id.tv_bes_vip:
        startActivity(new Intent(this, BestvActivity.class));
        break;
      case R.id.tv_coming_soon:
        // A ShopLauncher is built with this activity and no reference to it is kept.
        new ShopLauncher(this);
        break;
      default:
        break;
    }
  }

  @Override
  protected String getPageName() {
    return "积分";
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_integral;
  }

  @Override
  public void handleEventMessage(EventMessage event) {
    super.handleEventMessage(event);
    // Code 1003 delivers an IntegralBean, so the balance can change while this screen is open
    // without a new request.
    if (event.getCode() == 1003) {
      showIntegral((IntegralBean) event.getData());
    }
  }

  private void showIntegral(IntegralBean integralBean) {
    // A null bean leaves both the labels and the cached JSON as they were.
    if (integralBean == null) {
      return;
    }
    // The bean is serialized in full so that the detail screen can rebuild it from the
    // "integralDetail" extra.
    integralJson = new Gson().toJson(integralBean, IntegralBean.class);
    point = integralBean.getPoint();
    integralNumView.setText("" + point);
    todayEarningView.setText("今日增加：" + integralBean.getTodayPointEarning());
    totalEarningView.setText("累计：" + integralBean.getTotalPointEarning());
  }

  private void loadIntegral() {
    // Without a session id no request is made and the labels keep their layout defaults.
    if (TextUtils.isEmpty(getSessionId())) {
      return;
    }
    LoadingManager.showLoading(this);
    new HttpLoadData<>(IntegralBean.class, httpTag).get(null, "/asset-service/1.0.0/point/" + getSessionId(), new DataLoadListener<IntegralBean>() {
      @Override
      public void onResult(IntegralBean bean, String message) {
        LoadingManager.hideLoading();
        if (bean != null) {
          // The response bean goes through the same showIntegral path as bus events, so the cache
          // and the labels stay consistent.
          showIntegral(bean);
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

}
