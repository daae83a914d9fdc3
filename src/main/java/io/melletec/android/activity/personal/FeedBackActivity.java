/*
 * Collects user feedback: a spinner offers five fixed categories and a text box carries the
 * message, with a hint label shown while the box is empty. Submitting first rejects empty text,
 * then posts the spinner's displayed category, the session id as the phone number and the text. A
 * non-null parsed response opens a one-button dialog whose confirm closes the screen; failures
 * only hide the loading indicator.
 */
package io.melletec.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.ConfirmListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.bean.DataBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.NiceSpinner;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private NiceSpinner spinner;
    private EditText contentEdit;
    private TextView hintView, submitView;

    @Override
    public void initView(View view) {
        setupTitleBar("意见反馈");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        spinner = (NiceSpinner) findViewById(R.id.nice_spinner);
        hintView = (TextView) findViewById(R.id.text_hint);
        // Categories are fixed in this order; the one sent is read back from the spinner's text,
        // not its index.
        ArrayList<String> dataset = new ArrayList<>(Arrays.asList("百视通", "好折扣", "趣谷商城", "道具屋", "智能校园"));
        spinner.setBackground(getDrawableCompat(R.drawable.bg_white_fm_red));
        spinner.a(R.drawable.arrow_down_red, CommonUtils.dpToPx(5f));
        spinner.setAdapter(new ListItemAdapter<String>(dataset, R.layout.item_spinner_list) {
            @Override
            public void bindItemData(CommonViewHolder commonViewHolder, String item, int position) {
                TextView textView = (TextView) commonViewHolder.findView(R.id.text_view_spinner);
                textView.setText(item);
                // Each bind compares its position with the spinner's current selection, so only
                // the selected entry is drawn red with white text and the rest white with grey
                // text.
                if (position == spinner.getSelectedIndex()) {
                    textView.setBackground(getDrawableCompat(R.drawable.button_red_solid));
                    textView.setTextColor(getColorById(R.color.white));
                } else {
                    textView.setBackgroundColor(getColorById(R.color.white));
                    textView.setTextColor(Color.parseColor("#939393"));
                }
            }
        });
        contentEdit = (EditText) findViewById(R.id.et_content);
        submitView = (TextView) findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        // Only afterTextChanged matters: the hint label acts as a placeholder and is shown exactly
        // when the box holds no characters.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // E.g. deleting the last character brings the hint back, and typing one hides it.
                if (editable.length() == 0) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        switch (view.getId()) {
            case R.id.tv_submit:
                // TextUtils.isEmpty checks only for null or zero length, so text made only of
                // spaces passes and is submitted.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    logInfo("请输入内容");
                } else {
                    submitFeedback();
                }
                break;
        }
    }

    private void submitFeedback() {
        String content = contentEdit.getText().toString();
        String typeName = spinner.getText().toString();
        LoadingManager.showLoading(this);
        HttpLoadData<DataBean> loadData = new HttpLoadData<>(DataBean.class, httpTag);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("typeName", typeName);
        // The session id is sent under the phone number key.
        paramMap.put("phoneNumber", getSessionId());
        paramMap.put("content", content);
        loadData.post(paramMap, "/contact-service/1.0.0/feedback", new DataLoadListener<DataBean>() {
            @Override
            public void onResult(DataBean dataBean, String s) {
                LoadingManager.hideLoading();
                // With a null bean no dialog appears; the indicator is hidden and the user stays
                // on the form with the text intact.
                if (dataBean != null) {
                    // hideCancel leaves the confirm button as the only choice, and confirming
                    // closes the screen.
                    new MessageDialog(FeedBackActivity.this).hideCancel()
                            .setMessage(getStringById(R.string.feed_back_ok)).setOkText("完成")
                            .setCallback(new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).showDialog();
                }
            }

            @Override
            public void onLoaded(int i, String s) {
                LoadingManager.hideLoading();
            }

            // Failure gives no message to the user; it only hides the loading indicator.
            @Override
            public void onFailed(int i, String s) {
                LoadingManager.hideLoading();
            }
        });
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected String getPageName() {
        return "意见反馈";
    }
}
