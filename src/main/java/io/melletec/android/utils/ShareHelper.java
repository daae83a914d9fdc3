/*
 * Shares a web link with a title, description and icon to WeChat friends or Moments through the
 * Umeng social SDK. There are two entry points: showShareDialog uses the app's ShareDialog, and
 * openShareBoard uses the SDK board with this object as its click callback. Both end in
 * shareToPlatform, which builds the link from the current fields and registers this object as the
 * share listener, so setters must run before either entry point. The listener records a task event
 * on start for the app share source and shows a toast for success, error or cancel.
 */
package io.melletec.android.utils;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.melletec.android.R;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.widgets.dialog.ShareDialog;

public class ShareHelper implements UMShareListener, ShareBoardlistener {
    public static final String APP_SHARE_SOURCE = "app_share";

    private Activity activity;

    /**
     * onStart switches on this field directly, so it must not be set to null: a null String in a
     * switch throws NullPointerException.
     */
    private String shareSource = "";

    private String shareTitle = "免费畅看NBA、英超直播的机会在这里。";
    private String shareDescription = "精彩体育赛事看不停，还有现金大奖等你来领取。";
    private int shareIcon = R.drawable.icon_fudai;
    private String shareLink;
    /**
     * This is the link that is actually shared; null is sent as "" through getWebUrl.
     */
    private String webUrl;

    public ShareHelper(Activity mActivity) {
        this.activity = mActivity;
    }

    public void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setWeixinListener(new ShareDialog.WeixinShareListener() {
            @Override
            public void onShare(ShareDialog dialog) {
                // 通过微信分享
                dialog.dismiss();
                shareToPlatform(SHARE_MEDIA.WEIXIN);
            }
        }).setCircleListener(new ShareDialog.CircleShareListener() {
            @Override
            public void onShare(ShareDialog dialog) {
                // 分享到朋友圈
                dialog.dismiss();
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        shareDialog.show();
    }

    public void openShareBoard() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setIndicatorVisibility(false).setTitleVisibility(false).setCancelButtonVisibility(false);

        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(this)
                .open(config);
    }

    public int getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(int shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareTitle() {
        return shareTitle == null ? "" : shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareLink() {
        return shareLink == null ? "" : shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getWebUrl() {
        return webUrl == null ? "" : webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getShareDescription() {
        return shareDescription == null ? "" : shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getShareSource() {
        return shareSource == null ? "" : shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        switch (shareSource) {
            case APP_SHARE_SOURCE:
                // Task event 8 is recorded when sharing starts, not when it succeeds, and only for
                // APP_SHARE_SOURCE.
                TaskEventManager.getInstance().addEvent(8, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(activity, "分享错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        // A null platform from the board is ignored.
        if (share_media != null) {
            shareToPlatform(share_media);
        }
    }

    private void shareToPlatform(SHARE_MEDIA platform) {
        UMImage image = new UMImage(activity, getShareIcon());
        UMWeb web = new UMWeb(getWebUrl());
        web.setTitle(getShareTitle());
        web.setThumb(image);
        web.setDescription(getShareDescription());

        // Only the two WeChat targets are shared; any other platform does nothing.
        switch (platform) {
            case WEIXIN:
                new ShareAction(activity).setPlatform(platform).setCallback(this).withMedia(web).share();
                break;
            case WEIXIN_CIRCLE:
                new ShareAction(activity).setPlatform(platform).setCallback(this).withMedia(web).share();
                break;
            default:
                break;
        }
    }

}
