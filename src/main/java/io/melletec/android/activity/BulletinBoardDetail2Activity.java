/*
 * Lists the sections of one notice. handleIntent takes the title and the raw detail JSON from the
 * intent extras, and parses each NoticeDetailBean into a DetailBean title and content pair.
 * initView then sets the title and attaches an adapter over that same list. No
 * notifyDataSetChanged is called, so the title and rows appear only if handleIntent has already
 * run when initView builds the screen.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.adapter.CommonAdapter;
import io.melletec.android.adapter.ViewHolder;
import io.melletec.android.bean.DetailBean;
import io.melletec.android.bean.NoticeDeatailListBean;
import io.melletec.android.bean.NoticeDetailBean;

import java.util.LinkedList;
import java.util.List;

//通知详情
public class BulletinBoardDetail2Activity extends BaseActivity {
    private ListView listView;
    /**
     * The same list object is handed to the adapter, and parseDetails fills it.
     */
    private List<DetailBean> details = new LinkedList<>();
    private CommonAdapter<DetailBean> detailAdapter;
    private String beanJson = "";
    private String title = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void initView(View view) {
        setTitleText(title);
        setTitleBarColor(getResColor(R.color.white));
        setStatusBarColor(getResColor(R.color.white));
        initListView();
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void handleIntent(Intent intent) {
        beanJson = intent.getStringExtra("bean_string");
        title = intent.getStringExtra("title");
        parseDetails();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        detailAdapter = new CommonAdapter<DetailBean>(details, R.layout.item_bulletin_board_detail) {
            @Override
            public void convert(ViewHolder holder, DetailBean bean, int pos) {
                holder.setText(R.id.tv_title, bean.getTitle());
                holder.setText(R.id.tv_content, bean.getContent());
            }
        };
        listView.setAdapter(detailAdapter);
    }

    /**
     * Missing or empty JSON leaves the list empty, and a null parse result returns without adding
     * rows.
     */
    private void parseDetails() {
        if (!TextUtils.isEmpty(beanJson)) {
            NoticeDeatailListBean detailList = new Gson().fromJson(beanJson, NoticeDeatailListBean.class);

            if (detailList == null) {
                return;
            }
            for (NoticeDetailBean bean : detailList.getResultlist()) {
                details.add(new DetailBean(bean.getNoticeTile(), bean.getContent()));
            }
        }
    }
}
