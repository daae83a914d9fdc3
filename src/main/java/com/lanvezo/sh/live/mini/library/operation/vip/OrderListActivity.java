/*
 * Shows the signed-in user's orders in a paged, pull-to-refresh list fed by the user/orderList
 * endpoint. loadOrders sends the current next_json cursor. On a 200 reply, appendOrders replaces
 * the list when no cursor was sent and appends the page otherwise, then keeps the reply's cursor
 * for the next call. onRefresh and a tap on the empty view clear the cursor to start again from
 * the first page, while onLoadMore reuses it. The nextJson, orders and isRefreshing fields are
 * shared by these paths, and the private adapter draws whatever list it was last given.
 */
package com.lanvezo.sh.live.mini.library.operation.vip;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.EmptyView;
import com.lanvezo.sh.live.mini.library.base.view.MarqueeTextView;
import com.lanvezo.sh.live.mini.library.base.view.loadingview.LoadingPlayView;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.OnLoadMoreListener;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.OnRefreshListener;
import com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout.SwipeToRefreshLayout;
import com.lanvezo.sh.live.mini.library.bean.OrderListModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh and load-more listener; initViews has to run before loadOrders because
 * the request callbacks use emptyView, loadingView and refreshLayout without null checks.
 */
public class OrderListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
  private Button leftButton;
  private TextView titleView;
  private ImageButton rightButton;

  private RecyclerView recyclerView;
  private OrderListAdapter adapter;

  private EmptyView emptyView;
  private SwipeToRefreshLayout refreshLayout;
  private ImageButton leftImageButton;

  private LoadingPlayView loadingView;

  /**
   * Paging cursor from the last reply; null means the next request asks for the first page, and a
   * load-more with orders already present sends nothing.
   */
  private String nextJson = null;
  /**
   * When true, loadOrders skips the full-screen loading view; onRefresh and onLoadMore set it
   * because their requests already show the swipe layout's own indicator, which both callbacks
   * clear.
   */
  private boolean isRefreshing = false;
  /**
   * All orders shown so far; the adapter is handed this same list instance, so appends made here
   * are what it renders after the next setItems call.
   */
  private List<OrderListModel.DataBean.ListBean> orders = null;

  /**
   * True for null or for a list with no elements, so a reply with no orders is treated the same as
   * no data.
   */
  private boolean isListEmpty(List list) {
    if (list == null) {
      return true;
    }
    if (list.size() < 1) {
      return true;
    }
    return false;
  }

  private void appendOrders(OrderListModel.DataBean dataBean) {
    String nextJson = dataBean.getNext_json();
    // A blank cursor becomes null, which the field then reads as "no next page": load-more then
    // sends no request, and only a refresh or retry fetches the first page again.
    if (CommonUtil.isBlank(nextJson)) {
      nextJson = null;
    }
    // An empty page shows the no-data view and returns before the field cursor or the list change,
    // so orders loaded earlier stay in the adapter.
    if (isListEmpty(dataBean.getList())) {
      emptyView.showNoData();
      return;
    }

    // The page is copied into a new list so later appends to orders never touch the reply object.
    List<OrderListModel.DataBean.ListBean> listBeans = new ArrayList<>();
    listBeans.addAll(dataBean.getList());
    // The field still holds the cursor that was sent with this request: null means this reply is a
    // first page and replaces the list, otherwise the page is appended. Example: pages of 10 and
    // then 5 orders leave 15 items.
    if (this.nextJson == null) {
      orders = null;
      orders = listBeans;
    } else if (orders != null) {
      orders.addAll(listBeans);
    } else {
      orders = listBeans;
    }
    // The new cursor is stored only after merging, because the branch above depends on the value
    // sent with this request.
    this.nextJson = nextJson;
    adapter.setItems(orders);
  }

  /**
   * Sends one request for the page that nextJson selects; both callbacks clear all three progress
   * indicators before anything else.
   */
  private void loadOrders() {
    emptyView.setVisibility(View.GONE);
    if (!isRefreshing) {
      loadingView.show("加载中...");
    }

    Map<String, String> params = new HashMap<>();
    // An empty or null cursor adds no next_json parameter, so a first-page request carries no
    // parameters at all.
    if (!TextUtils.isEmpty(nextJson)) {
      params.put("next_json", nextJson);
    }
    BesTVHttpClient.post("user/orderList", params, null, null, 2, new ResultCallback() {
      @Override
      public void onHandleFailed() {
        loadingView.hide();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        emptyView.showNoNetwork();
      }

      @Override
      public void onHandleResult(int code, String result) {
        loadingView.hide();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        // A non-200 code only clears the indicators; the list and the empty view stay as they
        // were.
        if (code == 200) {
          OrderListModel dataModel = JsonUtil.fromJson(result, OrderListModel.class);
          // A body that fails to parse, or one with no data block, shows the no-data view.
          if (dataModel == null || dataModel.getData() == null) {
            emptyView.showNoData();
          } else {
            appendOrders(dataModel.getData());
          }
        }
      }
    });
  }

  @Override
  public void onRefresh() {
    // Clearing the cursor makes appendOrders replace the list instead of appending to it.
    nextJson = null;
    isRefreshing = true;
    loadOrders();
  }

  @Override
  public void onLoadMore() {
    // Stops at the last page: a null cursor with orders already loaded ends the spinner without a
    // request. If orders is still null, for example after a failed first load, the call falls
    // through and fetches the first page.
    if (nextJson == null && orders != null) {
      refreshLayout.setLoadingMore(false);
      return;
    }
    isRefreshing = true;
    loadOrders();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.bestv_activity_orderlist;
  }

  /**
   * Binds the views and connects the swipe layout to this activity's listeners; the request
   * callbacks rely on these fields being set.
   */
  protected void initViews() {
    leftButton = (Button) findViewById(R.id.left);
    titleView = (TextView) findViewById(R.id.title);
    rightButton = (ImageButton) findViewById(R.id.right);

    recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
    emptyView = (EmptyView) findViewById(R.id.empty_view);
    refreshLayout = (SwipeToRefreshLayout) findViewById(R.id.refresh_view);
    leftImageButton = (ImageButton) findViewById(R.id.leftImage);
    loadingView = (LoadingPlayView) findViewById(R.id.load_play_view);

    titleView.setText("我的订单");
    leftButton.setVisibility(View.GONE);
    rightButton.setVisibility(View.GONE);

    leftImageButton.setVisibility(View.VISIBLE);
    leftImageButton.setImageResource(R.drawable.bestv_back);
    leftImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadMoreListener(this);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    adapter = new OrderListAdapter();
    recyclerView.setAdapter(adapter);
  }

  protected void bindClicks() {
    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Posting delays the reload until the click has finished dispatching; clearing the cursor
        // first makes it fetch the first page.
        emptyView.post(new Runnable() {
          @Override
          public void run() {
            nextJson = null;
            loadOrders();
          }
        });
      }
    });
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    bindClicks();
    // Without a saved token the store is cleared and the activity closes before any request; the
    // views are already set up by this point.
    if (CommonUtil.isBlank(UserInfoStore.getSavedToken())) {
      SimpleToastUtil.showToast(OrderListActivity.this, "您尚未登录");
      UserInfoStore.clearAll();
      finish();
    } else {
      loadOrders();
    }
  }

  @Override
  protected void onDestroy() {
    if (loadingView != null) {
      loadingView.hide();
    }
    super.onDestroy();
  }

  private class OrderItemHolder extends RecyclerView.ViewHolder {
    Context context;
    MarqueeTextView productSubjectView;
    TextView payStatusView;
    TextView orderIdView;
    TextView createTimeView;
    TextView payTypeView;

    public OrderItemHolder(Context context, View itemView) {
      super(itemView);
      this.context = context;
      productSubjectView = (MarqueeTextView) itemView.findViewById(R.id.product_subject);
      payStatusView = (TextView) itemView.findViewById(R.id.pay_status);
      orderIdView = (TextView) itemView.findViewById(R.id.order_id);
      createTimeView = (TextView) itemView.findViewById(R.id.create_time);
      payTypeView = (TextView) itemView.findViewById(R.id.pay_type);
    }
  }

  /**
   * Keeps a reference to the list passed in rather than a copy, and rebuilds every row on each
   * setItems call; a null list counts as zero items.
   */
  private class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OrderListModel.DataBean.ListBean> items = new ArrayList<>();

    public void setItems(List<OrderListModel.DataBean.ListBean> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      if (items == null) {
        return 0;
      }
      return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      OrderItemHolder holder = (OrderItemHolder) viewHolder;
      OrderListModel.DataBean.ListBean listBean = items.get(position);
      // Builds one HTML line: the grey subject followed by a dash, then the gold product name, a
      // run of spaces and the fee passed through CommonUtil.addCurrencySymbol.
      StringBuilder sb = new StringBuilder("");

      sb.append("<font color='#808080' size='14'>");
      sb.append(listBean.getSubject() + "-</font>");

      sb.append("<font color='#E4B44E' size='14'>");
      sb.append(listBean.getProduct_name() + "     " + CommonUtil.addCurrencySymbol(
          listBean.getTotal_fee() + "</font>"));

      Spanned text;
      // From API 24, fromHtml takes a mode flag and the one-argument form is deprecated there;
      // FROM_HTML_MODE_LEGACY keeps the older parsing.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        text = Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY);
      } else {
        text = Html.fromHtml(sb.toString());
      }

      holder.productSubjectView.setText(text);
      holder.payStatusView.setText(listBean.getPay_status_desc());
      holder.orderIdView.setText(listBean.getOrderId());
      holder.createTimeView.setText(listBean.getCreate_time());
      holder.payTypeView.setText(listBean.getPay_type_desc());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated with no parent, so the cell root's layout_ attributes are not applied and the
      // RecyclerView gives the item default layout params.
      View cell = View.inflate(parent.getContext(), R.layout.bestv_cell_vip_orderlist, null);
      return new OrderItemHolder(parent.getContext(), cell);
    }
  }
}
