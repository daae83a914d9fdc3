/*
 * Plain stand-in for Umeng share (see com.umeng.socialize.ShareAction): the screen that WeChat
 * opens to hand back a share result. WeChat is not installed here, so there is no result: it
 * closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
