/*
 * Shows the signed-in user's coin total, with today's and cumulative earnings, and sends taps on
 * to the coupon, detail, prop house, film and rule pages. The numbers come either from loadCoin's
 * request at initData or from an event with code 1004, and both paths go through showCoin.
 * showCoin also keeps the latest data as JSON in coinJson, which the detail tap hands to
 * QuCoinDetailActivity so that screen can fill its summary without a request of its own.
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
import io.melletec.android.activity.PropHouseActivity;
import io.melletec.android.activity.personal.MyCouponActivity;
import io.melletec.android.bean.QuCoinBean;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.MapFeatureToggles;
import io.melletec.android.widgets.LoadingManager;

/**
 * 趣币
 */

public class QuCoinActivity extends BaseActivity {


    private TextView coinNumText, todayIncomeText, cumulativeIncomeText;
    private TextView toolTotalText, lookFilmText;
    /**
     * Holds the last data shown, serialized by Gson. It stays empty until showCoin gets non-null
     * data, and QuCoinDetailActivity skips parsing an empty extra, which leaves its summary blank.
     */
    private String coinJson = "";


    @Override
    public void parseIntent(Intent aIntent) {
        // Turns on the base class event flag; handleEventMessage below is how data with code 1004
        // reaches this screen without a new request.
        eventBusEnabled = true;
    }

    @Override
    public void initView(View aRootView) {
        setupTitleBarWithRightImage("趣豆", getResources().getDrawable(R.drawable.icon_integral_rule));
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        coinNumText = (TextView) findViewById(R.id.tv_qucoin_num);
        todayIncomeText = (TextView) findViewById(R.id.tv_today_income);
        cumulativeIncomeText = (TextView) findViewById(R.id.tv_cumulative_income);
        toolTotalText = (TextView) findViewById(R.id.tv_tool_toul);
        findViewById(R.id.tv_qucoin_detail).setOnClickListener(this);
        lookFilmText = (TextView) findViewById(R.id.tv_look_film);
        findViewById(R.id.tv_post).setOnClickListener(this);
        findViewById(R.id.tv_live_show).setOnClickListener(this);
        findViewById(R.id.tv_coupon).setOnClickListener(this);

        toolTotalText.setOnClickListener(this);
        lookFilmText.setOnClickListener(this);

        // Each entry's view is removed from the layout when its toggle says so, so no tap can
        // reach the matching case in isKeyboardVisible.
        if(MapFeatureToggles.isPropHouseHidden()){
            toolTotalText.setVisibility(View.GONE);
        }
        if(MapFeatureToggles.isBestvHidden()){
            lookFilmText.setVisibility(View.GONE);
        }
        if(MapFeatureToggles.isDarkTitleBar()){
            setTitleBarDarkMode();
        }
    }

    @Override
    public void initData(Context aContext) {

        loadCoin();

    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        Intent intent;
        // Dispatches on the id of the tapped view. The ids match the views given this activity as
        // click listener in initView, plus rightCLick, which opens the rule page with intent_rule
        // set to intent_qucoin.
        switch (v.getId()) {
            case R.id.tv_coupon:
                intent = new Intent(this, MyCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_qucoin_detail:
                intent = new Intent(this, QuCoinDetailActivity.class);
                intent.putExtra("quCoinGson", coinJson);
                startActivity(intent);
                break;
            case R.id.tv_tool_toul:
                intent = new Intent(this, PropHouseActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_look_film:
                intent = new Intent(this, BestvActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_post:
                logInfo("敬请期待");
                break;
            case R.id.tv_live_show:
                logInfo("敬请期待");
                break;
            case R.id.rightCLick:
                Intent intent1 = new Intent(this, IntegralQucoinRuleActivity.class);
                intent1.putExtra("intent_rule", "intent_qucoin");
                startActivity(intent1);
                break;
        }
    }


    @Override
    public void handleEventMessage(EventMessage aEventMessage) {
        super.handleEventMessage(aEventMessage);
        switch (aEventMessage.getCode()) {
            case 1004:
                // The data for code 1004 is cast straight to QuCoinBean, so a sender using this
                // code must attach that type or null; showCoin ignores null.
                showCoin((QuCoinBean) aEventMessage.getData());
                break;
            default:
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_qucoin;
    }


    @Override
    protected String getPageName() {
        return "趣豆";
    }


    private void showCoin(QuCoinBean aData) {
        // A null bean leaves both the text and coinJson as they were.
        if (aData == null) {
            return;
        }
        coinJson = new Gson().toJson(aData, QuCoinBean.class);
        // Adding an empty string turns the count into text, so setText shows the number instead of
        // treating an int as a string resource id.
        coinNumText.setText(aData.getCoin() + "");
        todayIncomeText.setText("今日增加：" + aData.getTodayCoinEarning());
        cumulativeIncomeText.setText("累计：" + aData.getTotalCoinEarning());
    }

    private void loadCoin() {
        // Without a session id there is no user path to request, so this returns before the
        // loading indicator is shown and the screen keeps its layout defaults.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        LoadingManager.showLoading(this);
        HttpLoadData<QuCoinBean> getData = new HttpLoadData<>(QuCoinBean.class, httpTag);
        // The session id is the last path segment. Every callback hides the loading indicator, so
        // it closes on success, error and failure alike; only a non-null result updates the text.
        getData.get(null, "/asset-service/1.0.0/coin/" + getSessionId(), new DataLoadListener<QuCoinBean>() {
            @Override
            public void onResult(QuCoinBean aT, String aResJson) {
                LoadingManager.hideLoading();
                if (aT != null) {
                    showCoin(aT);
                }
            }

            @Override
            public void onLoaded(int aErrorCode, String aDescription) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int aErrorCode, String aDescription) {
                LoadingManager.hideLoading();
            }
        });
    }


}
