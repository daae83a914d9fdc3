/*
 * Shows a list of title and content pairs decoded from the JSON response that
 * BulletinBoardActivity passes under "bean_string", with the "title" extra as the screen title.
 * parseIntent decodes the JSON into details, and initListView attaches an adapter over that same
 * list without ever notifying it. Rows therefore appear only if parseIntent has run before
 * initListView.
 */
package io.melletec.android.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.DetailBean;
import io.melletec.android.bean.NoticeDeatailListBean;
import io.melletec.android.bean.NoticeDetailBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BulletinBoardDetail2Activity extends BaseActivity {

    /**
     * Backing list of the adapter, filled once with one DetailBean per notice result, in response
     * order.
     */
    private List<DetailBean> details = new LinkedList<>();
    private ListView listView;

    private ListItemAdapter<DetailBean> detailAdapter;

    /**
     * Stays empty if the extra is missing; an empty or null string skips parsing.
     */
    private String beanJson = "";
    private String title = "";

    @Override
    public void parseIntent(Intent intent) {
        beanJson = intent.getStringExtra("bean_string");
        title = intent.getStringExtra("title");
        parseNotices();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void initView(View view) {
        // The title comes from the caller's extra and may be null if the extra is missing.
        setupTitleBar(title);
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        initListView();
    }

    @Override
    public void initData(Context mContext) {

    }

    private void initListView() {
        listView = findViewById(R.id.listview);
        detailAdapter = new ListItemAdapter<DetailBean>(details, R.layout.item_bulletin_board_detail) {
            @Override
            public void bindItemData(CommonViewHolder viewHolder, final DetailBean item, int itemPosition) {
                viewHolder.setText4(R.id.tv_title, item.getTitle());
                viewHolder.setText4(R.id.tv_content, item.getContent());
            }
        };
        listView.setAdapter(detailAdapter);
    }

    private void parseNotices() {
        // With no JSON, or JSON that Gson maps to null, the list stays empty and the screen shows
        // no rows.
        if (!TextUtils.isEmpty(beanJson)) {
            NoticeDeatailListBean bean = new Gson().fromJson(beanJson, NoticeDeatailListBean.class);
            if (null != bean) {
                ArrayList<NoticeDetailBean> beans = bean.getResultlist();
                // Only each result's notice title and content are kept.
                for (NoticeDetailBean noticeDetailBean : beans) {
                    details.add(new DetailBean(noticeDetailBean.getNoticeTile(), noticeDetailBean.getContent()));
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        return "公告详情";
    }
}
