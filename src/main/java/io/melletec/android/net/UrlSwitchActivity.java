/*
 * Screen for picking a server environment or saving a custom base URL through UrlManager, and for
 * setting a feature toggle. initView wires all six buttons to one onClick handler, pre-fills the
 * URL field from the saved custom URL and shows the current environment label. Each accepted click
 * calls UrlManager or MapFeatureToggles, shows a confirmation toast and closes the screen. Invalid
 * custom input shows an error toast and leaves the screen open.
 */
package io.melletec.android.net;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.melletec.android.R;
import io.melletec.android.utils.MapFeatureToggles;

/**
 * 用这个Activity去切换App的Release/Debug环境
 */
public class UrlSwitchActivity extends AppCompatActivity implements View.OnClickListener {


    private Button mRelease;
    private Button mDevelop;
    private Button mTest;
    private Button mSave;
    private EditText mCustom;
    private TextView mTitle;
    private LinearLayout mChangeMode;
    private LinearLayout mLinearLayout;
    private Button mOnLine;
    private Button mOnDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_switch);
        initView();
    }

    private void initView() {
        mLinearLayout = (LinearLayout) findViewById(R.id.ly_url_change);
        mChangeMode = (LinearLayout) findViewById(R.id.change_mode);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCustom = (EditText) findViewById(R.id.ed_custom);
        mRelease = (Button) findViewById(R.id.btn_release);
        mDevelop = (Button) findViewById(R.id.btn_develop);
        mTest = (Button) findViewById(R.id.btn_test);
        mSave = (Button) findViewById(R.id.btn_custom_save);
        mOnLine = (Button) findViewById(R.id.text_online);
        mOnDev = (Button) findViewById(R.id.text_dev);
        mRelease.setOnClickListener(this);
        mDevelop.setOnClickListener(this);
        mTest.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mOnLine.setOnClickListener(this);
        mOnDev.setOnClickListener(this);

        String urlStr = UrlManager.getCustomEnvUrl();
        if (urlStr.length() > 0) {
            mCustom.setText(urlStr);
        } else {
            mCustom.setText("http://");
        }

        String titleStr = "当前环境： ";
        // The code is read through getEnvironment, so the saved ENV value is shown when
        // preferences are open. An unknown code leaves only the prefix.
        titleStr += getEnvironmentStr(UrlManager.getEnvironment());
        mTitle.setText(titleStr);

        // Both containers are hidden on every open, and nothing in this class makes them visible
        // again.
        mLinearLayout.setVisibility(View.GONE);
        mChangeMode.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_release:
                UrlManager.chooseEnvironment(UrlManager.RELEASE);
                break;
            case R.id.btn_develop:
                UrlManager.chooseEnvironment(UrlManager.DEV);
                break;
            case R.id.btn_test:
                UrlManager.chooseEnvironment(UrlManager.TEST);
                break;
            case R.id.btn_custom_save:
                // Empty input returns before the success toast and finish, so the screen stays
                // open for correction.
                if (mCustom.getText().toString().length() == 0) {
                    Toast.makeText(UrlSwitchActivity.this, "输入的Url不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String url = mCustom.getText().toString();
                    if (url.startsWith("http") || url.startsWith("https")) {
                        UrlManager.setCustomEnvUrl(mCustom.getText().toString().trim());
                        UrlManager.chooseEnvironment(UrlManager.CUSTOM);
                    } else {
                        Toast.makeText(UrlSwitchActivity.this, "输入的Url必须以“http”或“https”开头", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            case R.id.text_online:
                // This button passes true and the next one passes false. Neither calls UrlManager.
                MapFeatureToggles.setToggleC(true);
                break;
            case R.id.text_dev:
                MapFeatureToggles.setToggleC(false);
                break;
            default:
                break;
        }
        // Every branch that does not return reaches this line, including an unknown id through
        // default.
        Toast.makeText(UrlSwitchActivity.this, "切换成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Only the four UrlManager codes get a label; any other int gives an empty string.
     */
    private String getEnvironmentStr(int key) {
        String title = "";
        switch (key) {
            case UrlManager.RELEASE:
                title = "线上环境";
                break;
            case UrlManager.DEV:
                title = "开发环境";
                break;
            case UrlManager.TEST:
                title = "测试环境";
                break;
            case UrlManager.CUSTOM:
                title = "自定义";
                break;
            default:
                break;
        }
        return title;
    }
}
