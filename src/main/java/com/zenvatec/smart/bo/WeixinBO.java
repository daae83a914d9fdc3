/*
 * Wraps the WeChat SDK to share a webpage link with a fixed title, description and bundled
 * thumbnail. The constructor creates the API object and registers the app id. shareWebpage then
 * builds a webpage message and sends it to either a chat session or the timeline, depending on its
 * flag.
 */
package com.zenvatec.smart.bo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenvatec.smart.R;
import com.zenvatec.smart.wxapi.ThumbUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinBO {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Context context;
    public IWXAPI api;

    private static final String shareTitle = "吃不到鸡没关系，最swag的福利送给你";
    private static final String shareDescription = "不做LYB，好友携手拿好礼。更有海淘精品等你免费来领取！";

    public WeixinBO(Context context) {
        this.context = context;
        // Registration happens once per instance here, before any share request can be sent
        // through api.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * 分享到微信
     *
     * @param flag 0-分享到会话；其他-分享到朋友圈
     */
    public boolean shareWebpage(int flag, String url) {

        // Returns false without building a message when WeChat is not installed.
        if(!api.isWXAppInstalled())
            return false;

        String webpageUrl;
        // Only a null url falls back to the default link; an empty string is passed through as
        // given.
        if(url == null)
            webpageUrl = "http://share.example";
        else
            webpageUrl = url;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareDescription;
        // The thumbnail is decoded from a drawable resource on every call and turned by ThumbUtil
        // into the byte array the message carries.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share);
        msg.thumbData = ThumbUtil.createThumb(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Only 0 selects a chat session; any other value goes to the timeline, e.g. flag 1 or -1
        // both share to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;
        // The current time in milliseconds tags this request as its transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());

        return api.sendReq(req);
    }
}
