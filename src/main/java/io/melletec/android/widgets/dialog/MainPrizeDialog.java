/*
 * Shows a bottom-anchored list of prize entries that it fetches itself. The constructor builds the
 * views and adapter, then starts a request whose result is merged into the list the adapter reads.
 * A fixed local entry is added among the server's items and opens the prize house screen, while
 * server items open a web page. A loading indicator covers the request, and each callback shown
 * hides it.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import io.melletec.android.R;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.activity.personal.PrizeHouseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.bean.PopAdBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPrizeDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;
    private ListView listView;
    private View emptyView;
    private ListItemAdapter<PopAdBean.DataBean> adapter;
    /**
     * Backing list shared with the adapter; only the load callback fills it, and the adapter must
     * be notified after each change.
     */
    private ArrayList<PopAdBean.DataBean> prizes = new ArrayList<>();
    private Context context;

    public MainPrizeDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;

        // initView must run first, because the load callback notifies the adapter it creates.
        // Loading starts at construction, so creating the dialog shows the loading indicator even
        // before show is called.
        initView();
        loadPopAds();  // for main prizes

    }

    private void initView() {
        // Inflated with no parent, so the root's own layout params are not applied; the window
        // attributes below set the size.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_main_prize, null);
        listView = (ListView) root.findViewById(R.id.listview);
        emptyView = root.findViewById(R.id.ll_empty);
        closeButton = (ImageView) root.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        initAdapter();
        setContentView(root);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width, content height and bottom gravity make a panel along the bottom edge;
            // dialog_style supplies the enter and exit animations.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialog_style);
        }
    }

    private void initAdapter() {
        adapter = new ListItemAdapter<PopAdBean.DataBean>(prizes, R.layout.item_prizes) {
            @Override
            public void bindItemData(CommonViewHolder holder, final PopAdBean.DataBean data, int position) {
                // The fixed local entry is recognised by its title and gets a bundled icon,
                // because its icon is never set.
                if (data.getTitle().equals("趣谷转盘活动奖品")) {
                    holder.setImageResource2(R.id.img_icon, R.drawable.icon_status_bar);
                } else {
                    holder.setImageUrl(R.id.img_icon, data.getIcon());
                }
                holder.setText4(R.id.tv_describe_1, data.getTitle());
                holder.setText4(R.id.tv_describe_2, data.getDesc());
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An item with a non-empty url opens its redirect URL in the web view; the
                        // local entry's url is never set, so it falls through to the title check.
                        if (!TextUtils.isEmpty(data.getUrl())) {
                            WebViewActivity.start(context, data.getRedirectUrl(), data.getTitle());
                        } else if (data.getTitle().equals("趣谷转盘活动奖品")) {
                            context.startActivity(new Intent(context, PrizeHouseActivity.class));
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // The empty view shows while the list has no items, which stays the case if the response
        // bean is null.
        listView.setEmptyView(emptyView);
    }

    private void loadPopAds() {
        LoadingManager.showLoading(context);
        HttpLoadData loadData = new HttpLoadData(PopAdBean.class, context);

        HashMap<String, String> map = new HashMap<>();
        map.put("loginId", AppPrefs.getInstance().getLoginPhone());
        map.put("deviceId", CommonUtils.getDeviceId2());
        map.put("idfa", "");

        loadData.get(map, "/advertising-service/1.0.0/popupAdvertising/android/start_the",
                new DataLoadListener<PopAdBean>() {
                    @Override
                    public void onResult(PopAdBean popAdBean, String msg) {
                        LoadingManager.hideLoading();
                        // The local entry goes second: server items [A, B, C] become [A, local, B,
                        // C], while a null or empty list gives just [local]. remove(0) edits the
                        // response's own list so that addAll does not add A again.
                        if (popAdBean != null) {
                            PopAdBean.DataBean prize = new PopAdBean.DataBean();
                            prize.setTitle("趣谷转盘活动奖品");
                            prize.setDesc("前往领取活动奖品");
                            ArrayList<PopAdBean.DataBean> arrayList = popAdBean.getData();
                            if (arrayList == null || arrayList.size() == 0) {
                                prizes.add(prize);
                            } else {
                                prizes.add(arrayList.get(0));
                                prizes.add(prize);
                                arrayList.remove(0);
                                prizes.addAll(arrayList);
                            }
                            adapter.notifyDataSetChanged();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
        }
    }

}
