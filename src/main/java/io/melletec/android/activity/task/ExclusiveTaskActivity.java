/*
 * Shows a fixed two-row list where tapping a row only opens a notice that the task can be claimed
 * tomorrow. The rows come from two entries added to the backing list before the adapter is built.
 * Binding ignores each entry's text and position, so every row looks and behaves the same. No data
 * is loaded, and initData does nothing.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import io.melletec.android.R;
import io.melletec.android.callback.ConfirmListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.widgets.dialog.MessageDialog;

import java.util.LinkedList;
import java.util.List;

@Deprecated
public class ExclusiveTaskActivity extends BaseActivity {
    private ListView listView;
    private ListItemAdapter adapter;
    private List<String> tasks = new LinkedList<>();

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View view) {
        setupTitleBar("专属任务");
        setStatusBarColor(getColorById( R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        // The two entries give the list exactly two rows; their text is never shown.
        tasks.add("");
        tasks.add("");
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ListItemAdapter<String>(tasks,R.layout.item_ac_exclusive_task) {
            @Override
            public void bindItemData(CommonViewHolder viewHolder, String str, int position) {
                // Each bound row makes its tab section visible and sets a new click listener on
                // the row body.
                viewHolder.findView(R.id.ll_ac_exclusive_task_tab).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.rl_ac_exclusive_task_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single-button dialog whose callbacks are both empty, so closing it
                        // changes nothing on the page.
                        new MessageDialog(ExclusiveTaskActivity.this)
                                .setMessage("该任务明天才能领取")
                                .setOkText("知道了")
                                .setOkBackground(getDrawableCompat(R.drawable.bg_start_task_bt))
                                .hideCancel()
                                .setCallback(new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .showDialog();
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    protected String getPageName() {
        return "专属任务";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exclusive_task;
    }
}
