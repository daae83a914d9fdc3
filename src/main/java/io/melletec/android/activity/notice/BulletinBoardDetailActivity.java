/*
 * Displays one notice from the "title", "content", "date" and "image" extras. Content that starts
 * with "<" is rendered as HTML in a WebView; any other content is set as plain text. A non-empty
 * image URL is loaded with Glide after a size-style suffix is appended.
 */
package io.melletec.android.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;

public class BulletinBoardDetailActivity extends BaseActivity {


    private String title;
    private String date;
    private String content;
    private String image;

    private WebView contentWebView;
    private TextView titleView;
    private TextView dateView;
    private TextView contentView;
    private ImageView imageView;

    @Override
    public void parseIntent(Intent intent) {
        // Callers can leave any extra unset; the type-3 path in BulletinBoardActivity sends no
        // "image", so no image is loaded then.
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        date = intent.getStringExtra("date");
        image = intent.getStringExtra("image");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bulletin_board_detail;
    }

    @Override
    public void initView(View view) {
        setupTitleBar("公告栏");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        titleView = findViewById(R.id.tv_title);
        dateView = findViewById(R.id.tv_time);
        contentView = findViewById(R.id.tv_content);
        imageView = findViewById(R.id.image);
        contentWebView = findViewById(R.id.webview);
        // Missing or empty fields are shown as blank text rather than left with the layout's
        // default text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
        if (!TextUtils.isEmpty(date)) {
            dateView.setText(date);
        } else {
            dateView.setText("");
        }
        if (!TextUtils.isEmpty(content)) {
            // For example "<p>Hi</p>" is loaded into the WebView and made visible, while "Hi" goes
            // to the text view; in the HTML case the text view keeps its layout content.
            if (content.startsWith("<")) {
                contentWebView.setVisibility(View.VISIBLE);
                contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                // The single-column layout is applied to the page content loaded on the previous
                // line.
                contentWebView.getSettings().setLayoutAlgorithm
                        (WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                contentView.setText(content);
            }
        } else {
            contentView.setText("");
        }
        loadImage(image);
    }

    @Override
    public void initData(Context mContext) {

    }

    private void loadImage(String imageUrl) {
        // With no URL the image view keeps the visibility set in the layout; otherwise "b.png" is
        // loaded as "b.png-style_690x400".
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl + "-style_690x400").into(imageView);
        }
    }

    @Override
    protected String getPageName() {
        return "公告详情";
    }
}
