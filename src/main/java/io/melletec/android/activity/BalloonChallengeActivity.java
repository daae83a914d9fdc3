/*
 * Draws a seven-step balloon progress row. Once the frame has been laid out, the progress bar
 * image is stretched across seven equal slots. Seven copies of one balloon bitmap are then added
 * to the frame, each pushed right by its own left margin. The title bar carries a right-hand icon,
 * and no data or intent extras are read.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

public class BalloonChallengeActivity extends BaseActivity {
    private ImageView processBar = null;
    private FrameLayout signProcessLayout = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balloon_challenge;
    }

    @Override
    public void initView(View view) {
        setTitleWithRightIcon("气球挑战",getResources().getDrawable(R.drawable.icon_integral_rule));
        setTitleBarColor(getResColor(R.color.white));
        setStatusBarColor(getResColor(R.color.white));
        processBar = (ImageView)findViewById(R.id.process_bar);
        signProcessLayout = (FrameLayout)findViewById(R.id.ly_sign_process);
        // Deferred by 200 ms so the frame has usually been measured by then. If this ran while the
        // frame's width was still 0, every slot width would be 0 and all seven balloons would sit
        // on top of each other.
        signProcessLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutBalloons();
            }
        }, 200);
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void parseIntent(Intent intent) {

    }

    private void layoutBalloons(){
        // Example: a 700 px wide frame gives 100 px slots. If 5 dp is 10 px, the first margin is
        // 60, so the balloons start at 30, 130, 230 and so on, with the bar set to 700 px less 8
        // dp.
        int balloonWidth = signProcessLayout.getWidth()/7;
        int firstBallonMargin = balloonWidth/2 + CommonUtils.dp2px(5f);
        processBar.setImageDrawable(getResDrawable(R.drawable.process_bar));
        CommonUtils.setSize(processBar,balloonWidth*7-CommonUtils.dp2px(8f),0);
        // Decoded once and shared by all seven ImageViews created in the loop.
        Bitmap balloonBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sign_ok, null);
        for(int i =0; i < 7; i++){
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams
                    .WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(balloonBitmap);
            signProcessLayout.addView(imageView);
            if(i == 0){
                CommonUtils.setMargins(imageView,firstBallonMargin/2,0,0,0);
            }else {
                CommonUtils.setMargins(imageView,balloonWidth*i + firstBallonMargin - firstBallonMargin/2,0,0,0);
            }
        }
    }
}
