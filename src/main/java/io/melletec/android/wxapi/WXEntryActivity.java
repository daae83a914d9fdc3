/*
 * Inherits all its behavior unchanged from the Umeng library's WXCallbackActivity.
 */
package io.melletec.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
