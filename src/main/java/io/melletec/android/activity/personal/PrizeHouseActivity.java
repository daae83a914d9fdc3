/*
 * Lists the prizes the signed-in user holds in the promotion with activityId 2, and lets the user
 * claim each one. loadPrizes fetches the reward trace list into the shared prizes list, which the
 * adapter built in initList renders, and the empty view follows whether that list has items.
 * Tapping a row's claim button calls receivePrize, which may open a third-party link and then
 * posts an activation request. A confirmed claim reloads the list without the loading indicator.
 */
package io.melletec.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.BaseMessageBean;
import io.melletec.android.bean.PrizeBean;
import io.melletec.android.bean.ProductBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrizeHouseActivity extends BaseActivity {
    private ListView listView;
    /**
     * Filled in place rather than reassigned, because the adapter was constructed with this list
     * object.
     */
    private ArrayList<PrizeBean.dataBean> prizes = new ArrayList<>();
    private ListItemAdapter<PrizeBean.dataBean> prizeAdapter;

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View view) {
        setupTitleBar("奖品屋");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        initList();
        // The empty view stays visible until a response brings at least one prize.
        setEmptyViewVisible(true);
    }

    @Override
    public void initData(Context context) {
        loadPrizes(true);
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.listview);
        prizeAdapter = new ListItemAdapter<PrizeBean.dataBean>(prizes, R.layout.item_prize_house) {
            @Override
            public void bindItemData(CommonViewHolder holder, final PrizeBean.dataBean item, int position) {
                TextView toReceive = (TextView) holder.findView(R.id.tv_receive);
                TextView priceView = (TextView) holder.findView(R.id.tv_original_price);
                ProductBean product = item.getProduct();
                // When product is null, the images and texts of this row are not set; only the
                // button is bound.
                if (product != null) {
                    holder.setImageUrl(R.id.iv_icon, product.getIcon());
                    holder.setImageUrl(R.id.iv_img, product.getImage());
                    holder.setText4(R.id.tv_title, product.getDesc());
                    holder.setText4(R.id.tv_original_price, "￥" + product.getOriginalPrice());
                    // The original price is struck through. In the reward price view a price of 0
                    // shows 免费领取, while a price of 15 shows "15".
                    priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.setText4(R.id.tv_reward_price, product.getPrice() == 0 ? "免费领取" : "" + product.getPrice());
                }
                toReceive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //查看详情或者领取
                        receivePrize(item);
                    }
                });
                //领取状态 2 已领取
                if (item.getUserActivityStatus().equals("2")&&!item.getRewardType().equals("third_link")) {
                    // Only status "2" on a reward that is not third_link greys out and disables
                    // the button, so third_link rows stay clickable. setClickable runs after
                    // setOnClickListener, which makes the view clickable, so the false set here
                    // holds.
                    toReceive.setBackground(getResources().getDrawable(R.drawable.bt_bg_c6_5));
                    toReceive.setText("已领取");
                    toReceive.setClickable(false);
                } else {
                    toReceive.setBackground(getResources().getDrawable(R.drawable.bt_bg_red_5));
                    toReceive.setText("立即领取");
                    toReceive.setClickable(true);
                }
            }
        };
        listView.setAdapter(prizeAdapter);
    }

    /**
     * showLoading controls both showing and hiding the indicator. The reload after a claim passes
     * false, so no indicator appears then.
     */
    public void loadPrizes(final boolean showLoading) {
        if (showLoading) {
            LoadingManager.showLoading(this);
        }
        HttpLoadData<PrizeBean> httpLoadData = new HttpLoadData<>(PrizeBean.class, httpTag);
        Map<String, String> params = new HashMap<>();
        params.put("loginId", getSessionId());
        // Only page 0 is requested, so the list holds just that page.
        params.put("pageNo", "0");
        params.put("activityId", "2");
        params.put("productDetail","all");
        String url = "/promotion-service/1.0.0/rotary_table_activity/queryRewardTraceByLoginId";
        httpLoadData.get(params, url, new DataLoadListener<PrizeBean>() {
            @Override
            public void onResult(PrizeBean netData, String msg) {
                if (showLoading) {
                    LoadingManager.hideLoading();
                }
                // A null response leaves the current list untouched; otherwise its contents are
                // replaced as a whole.
                if (netData != null) {
                    prizes.clear();
                    prizes.addAll(netData.getData());
                    if(prizes.size()>0){
                        setEmptyViewVisible(false);
                    }else {
                        setEmptyViewVisible(true);
                    }
                    prizeAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onLoaded(int i, String s) {
                if (showLoading) {
                    LoadingManager.hideLoading();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                if (showLoading) {
                    LoadingManager.hideLoading();
                }
            }
        });
    }

    private void receivePrize(final PrizeBean.dataBean prize) {
        // A third_link reward with a product url first opens that url in a web view. The
        // activation request below is sent for every reward, whatever its type.
        ProductBean product = prize.getProduct();
        //如果是链接，跳转链接
        if(prize.getRewardType().equals("third_link") && product != null && !TextUtils.isEmpty(product.getUrl())){
            LinkUtils.openUrlInWebView(this, product.getUrl(), prize.getEventId(), product.getName());
        }
        LoadingManager.showLoading(this);
        HttpLoadData<BaseMessageBean> httpLoadData = new HttpLoadData<>(BaseMessageBean.class, httpTag);
        // The session id is part of the path, and the trace id picks which won reward to activate.
        String url = "/promotion-service/1.0.0/rotary_table_activity/activation_reward/" + getSessionId();
        Map<String, String> params = new HashMap<>();
        params.put("activityId", "2");
        params.put("userActivityRewardTraceId", prize.getUserActivityRewardTraceId());
        httpLoadData.postNotJson(params, url, new DataLoadListener<BaseMessageBean>() {
            @Override
            public void onResult(BaseMessageBean netData, String msg) {
                LoadingManager.hideLoading();
                // Results for third_link rewards show nothing. For other rewards, code 10000
                // counts as claimed and reloads the list without the indicator, while any other
                // code shows the server's message.
                if(netData != null &&!prize.getRewardType().equals("third_link") ) {
                    if (netData.getCode() == 10000) {
                        logInfo("领取成功！");
                        loadPrizes(false);
                    } else {
                        logInfo(netData.getMessage());
                    }
                }
            }

            @Override
            public void onLoaded(int statusCode, String s) {
                LoadingManager.hideLoading();
                logInfo(statusCode + " 领取出现错误");
            }

            @Override
            public void onFailed(int statusCode, String s) {
                LoadingManager.hideLoading();
                logInfo(statusCode + "  领取出现错误");
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected String getPageName() {
        return "奖品屋";
    }
}
