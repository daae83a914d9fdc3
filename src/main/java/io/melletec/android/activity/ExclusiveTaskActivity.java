/*
 * Shows a fixed list of exclusive-task rows, each of which opens a single-button notice dialog
 * when tapped. initView fills the list and binds it through an anonymous CommonAdapter whose
 * convert attaches each row's click handler.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import io.melletec.android.R;
import io.melletec.android.listener.DialogCallback;
import io.melletec.android.adapter.CommonAdapter;
import io.melletec.android.adapter.ViewHolder;
import io.melletec.android.widgets.dialog.MessageDialog;

import java.util.LinkedList;
import java.util.List;

public class ExclusiveTaskActivity extends BaseActivity {

    private ListView listView;

    /**
     * Holds the two empty strings added in initView; only their count matters, because it sets how
     * many rows appear.
     */
    private List<String> taskList = new LinkedList<>();

    private CommonAdapter taskAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exclusive_task;
    }

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void readExtras(Intent intent) {

    }

    @Override
    public void initView(View view) {
        setTitleText("专属任务");
        setTitleBarColor(colorOf(R.color.white));
        setStatusBarColor(colorOf(R.color.white));

        taskList.add("");
        taskList.add("");
        listView = (ListView) findViewById(R.id.listview);

        taskAdapter = new CommonAdapter<String>(taskList, R.layout.item_ac_exclusive_task) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {

                holder.getView(R.id.ll_ac_exclusive_task_tab).setVisibility(View.VISIBLE);

                holder.getView(R.id.rl_ac_exclusive_task_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialog callbacks are empty, so pressing the button starts no
                        // further action from this screen.
                        new MessageDialog(ExclusiveTaskActivity.this).message("该任务明天才能领取")
                                .buttonText("知道了").buttonBackground(drawableOf(R.drawable.bg_start_task_bt)).singleButton().callback(new DialogCallback() {
                            @Override
                            public void onNegative() {
                            }

                            @Override
                            public void onPositive() {
                            }
                        }).showDialog();
                    }
                });
            }

        };

        listView.setAdapter(taskAdapter);
    }

}
