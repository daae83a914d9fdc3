/*
 * Plays a video bundled with the app in a FullVideoView and finishes the activity when playback
 * completes, which returns to the calling screen.
 */
package io.melletec.android.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.widgets.FullVideoView;

public class JieCaoVideoActivity extends BaseActivity{

    private FullVideoView videoView;

    @Override
    public void parseIntent(Intent intent) {
        useMainLayoutBackground = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jiecao_video;
    }

    @Override
    public void initView(View view) {
        videoView = (FullVideoView) findViewById(R.id.video_view);
        // The video is addressed as an android.resource URI built from the package name and a
        // numeric resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131623937"));
        videoView.start();
        // The listener is attached after start(); completion closes this screen.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    @Override
    public void initData(Context mContext) {

    }
}
