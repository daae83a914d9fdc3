/*
 * Draws a seven-step sign-in row. After a short delay the layout's width is split into seven
 * slots, the bar image is sized across them and one sign_ok icon is added per slot at a computed
 * left margin. The activity reads no intent data and loads nothing.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.utils.CommonUtils;

@Deprecated
public class BalloonChallengeActivity extends BaseActivity {

    private ImageView processBar = null;
    private FrameLayout signProcessLayout = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balloon_challenge;
    }

    @Override
    protected String getPageName() {
        return "气球挑战";
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View mainView) {

        setupTitleBarWithRightImage("气球挑战", getResources().getDrawable(R.drawable.icon_integral_rule));

        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        processBar = (ImageView) findViewById(R.id.process_bar);
        signProcessLayout = (FrameLayout) findViewById(R.id.ly_sign_process);

        // Runs 200 ms later so the layout has been measured; before that getWidth returns 0 and
        // every slot would be zero wide.
        signProcessLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawSignDays();
            }
        }, 200);
    }

    @Override
    public void initData(Context context) {

    }

    /**
     * 按布局宽度画进度条和七天的签到图标
     */
    private void drawSignDays() {

        // Slot width and icon spacing; e.g. a 700 px layout gives slots of 100, and if dpToPx(5)
        // returns 15 then greatCircleDimen is 65.
        int daysWidth = signProcessLayout.getWidth() / 7;
        int greatCircleDimen = daysWidth / 2 + CommonUtils.dpToPx(5);

        processBar.setImageDrawable(getDrawableCompat(R.drawable.process_bar));
        CommonUtils.setViewSize(processBar, daysWidth * 7 - CommonUtils.dpToPx(8), 0);

        // Decoded once and shared by all seven icon views.
        Bitmap signOkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sign_ok, null);

        for (int i = 0; i < 7; i++) {

            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setImageBitmap(signOkBitmap);

            signProcessLayout.addView(imageView);

            // With those numbers the first icon sits at 65 / 2 = 32 and icon i at 100 * i + 65 -
            // 32, so 133, 233 and so on.
            int margeLeft;
            if (i == 0) {//画第一天
                margeLeft = greatCircleDimen / 2;
            } else {
                margeLeft = daysWidth * i + greatCircleDimen - greatCircleDimen / 2;
            }
            CommonUtils.setViewMargins(imageView, margeLeft, 0, 0, 0);
        }
    }
}
