/*
 * Shows the sign-in instructions screen: a background drawable under a transparent title bar with
 * a white back icon and white title text.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.melletec.android.R;

/**
 * 签到说明界面。
 */
public class SignInstructionActivity extends BaseActivity {

    private boolean instructionLoaded;

    @Override protected String getPageName() {
        return "签到说明";
    }

    @Override public int getLayoutId() {
        return R.layout.activity_sign_instruction;
    }

    @Override public void parseIntent(Intent intent) {
        instructionLoaded = false;
    }

    // 初始化页面
    @Override public void initView(View view) {
        mainLayout.setBackground(getDrawableCompat(R.drawable.sign_info_bg));
        setupTitleBar("签到说明");
        setTitleBarBackground(R.color.transparent);
        setLeftIcon(R.drawable.white_back);
        setTitleTextColor(R.color.white);
    }



    /**
     * Nothing is fetched; the page's content comes entirely from its layout and background.
     */
    @Override
    public void initData(Context context) {
    }
}
