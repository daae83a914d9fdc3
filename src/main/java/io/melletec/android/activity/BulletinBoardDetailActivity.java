/*
 * Shows one notice's title, date and content. handleIntent stores the three intent extras and
 * initView copies them into the text views, so the extras must already be read when initView runs
 * for them to appear.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.melletec.android.R;

//通知详情
public class BulletinBoardDetailActivity extends BaseActivity {
    /**
     * Null when the launching intent lacks the matching extra.
     */
    private String title;
    private String content;
    private String date;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private ImageView imageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bulletin_board_detail;
    }

    @Override
    public void initView(View view) {
        setTitleText("公告栏");
        setTitleBarColor(getResColor(R.color.white));
        setStatusBarColor(getResColor(R.color.white));
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        imageView = (ImageView) findViewById(R.id.image);

        // A null or empty value becomes an empty string, so each view's text is always set here,
        // replacing whatever the layout held.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        if (!TextUtils.isEmpty(date)) {
            timeView.setText(date);
        } else {
            timeView.setText("");
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        } else {
            contentView.setText("");
        }
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void handleIntent(Intent intent) {
        // These keys match the ones BulletinBoardActivity puts in the intent for notice type 3.
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        date = intent.getStringExtra("date");
    }

    private void showImage() {
        imageView.setVisibility(View.VISIBLE);
    }
}
