/*
 * Plays a bundled intro video, then fades in a three-page image pager with indicator dots; on the
 * last page the dots are replaced by a start button. initView builds the pages, dots, adapter and
 * page listener while keeping the pager layout hidden. attachContext starts the video, and the
 * video's completion listener reveals the pager and dots. The start button saves the app version
 * to UserSession and opens LoginActivity or MainActivity depending on whether a login ID is
 * stored. onPause and onResume keep the playback position so the video continues where it stopped.
 */
package io.melletec.android.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.AppUtils;
import io.melletec.android.utils.UserSession;
import io.melletec.android.widgets.FullVideoView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private final boolean enabled = true;
    private FullVideoView videoView;
    private FrameLayout guideLayout;
    /**
     * Playback position in milliseconds, saved in onPause and sought to in onResume; because it
     * starts at 0, the first resume plays from the beginning.
     */
    private int videoPosition=0;

    // 引导页图片资源
    private int[] guideImages;

    // 引导页视图
    private List<View> guidePages;

    // 引导页白色点
    private ImageView[] dotViews;

    // 最后一页的开始按钮
    private TextView startButton;

    // 定义ViewPager对象
    private ViewPager viewPager;
    // ViewPager适配器
    private GuidePagerAdapter pagerAdapter;
    // 容器
    private ViewGroup dotContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void readExtras(Intent intent) {
        useDefaultStyle = false;
        useDefaultStatusBar = false;
    }

    @Override
    public void initView(View view) {
        setStatusBarColor(Color.parseColor("#F7535C"));
        guideLayout = (FrameLayout) findViewById(R.id.ly_guide);
        videoView = (FullVideoView) findViewById(R.id.video_view);
        // The pager area stays hidden until the video's completion listener shows it.
        guideLayout.setVisibility(View.GONE);

        // The dot drawables are assigned here because the dot loop below uses them.
        selectedDotRes = R.drawable.dot1;
        normalDotRes = R.drawable.dot2;
        // 初始化引导页视图列表
        guideImages = new int[]{R.drawable.gd1, R.drawable.gd2, R.drawable
                .gd3};
        guidePages = new ArrayList<>();

        Resources resources = getResources();
        // Every drawable is decoded to a full bitmap up front and placed in its own ImageView,
        // stretched with FIT_XY. This means all pages exist before the pager asks for them.
        for (int i = 0; i < guideImages.length; i++) {
            ImageView pageView = new ImageView(GuideActivity.this);
            Bitmap backgroundBitmap;

            backgroundBitmap = BitmapFactory.decodeResource(resources, guideImages[i]);
            pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pageView.setImageBitmap(backgroundBitmap);
            pageView.setScaleType(ImageView.ScaleType.FIT_XY);
            guidePages.add(pageView);
        }
        // 初始化底部小点
        dotViews = new ImageView[guidePages
                .size()];
        dotContainer = (ViewGroup) findViewById(R.id.viewGroup);

        int dimensionPixelSize = getResources()
                .getDimensionPixelSize(R.dimen.dotsize);
        // Creates one dot per page, sized by R.dimen.dotsize. Only the first dot starts with the
        // selected drawable, matching the pager's initial page 0.
        for (int i = 0; i < guidePages.size(); i++) {
            ImageView imageView = new ImageView(
                    GuideActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    dimensionPixelSize,
                    dimensionPixelSize));
            imageView.setPadding(dimensionPixelSize, 0,
                    dimensionPixelSize, 0);
            dotViews[i] = imageView;
            if (i == 0) {
                dotViews[i]
                        .setBackgroundResource(selectedDotRes);
            } else {
                dotViews[i]
                        .setBackgroundResource(normalDotRes);
            }
            dotContainer.addView(dotViews[i]);

        }
        // 初始化ViewPager
        viewPager = (ViewPager) findViewById(R.id.vp);
        // 创建ViewPager适配器
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setOffscreenPageLimit(0);
        // 为ViewPager设置适配器
        viewPager.setAdapter(pagerAdapter);
        // 为ViewPager设置页面改变监听器
        viewPager.addOnPageChangeListener(new MyPageChangeListener());

        startButton = (TextView) findViewById(R.id.begainButton);
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSession.getInstance().saveAppVersion(AppUtils.getAppVersion(GuideActivity.this, getPackageName()));
                // An empty login ID leads to LoginActivity; otherwise the user goes straight to
                // MainActivity.
                if ( TextUtils.isEmpty(UserSession.getInstance().getLoginId()) )
                    startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                else
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void attachContext(Context context) {
        // videoView is used here, so initView must already have run to assign it.
        videoView.setVideoURI(Uri.parse( "android.resource://" + getPackageName() + "/" + R.raw.guide_video));
        videoView.start();

        // Completion fades in only the pager layout and the dots; the start button stays hidden
        // until the last page is selected.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                guideLayout.setVisibility(View.VISIBLE);
                fadeIn(guideLayout);
                dotContainer.setVisibility(View.VISIBLE);
                fadeIn(dotContainer);
            }
        });
    }

    // 底部小点的图片资源
    private int normalDotRes;
    private int selectedDotRes;

    // 引导页ViewPager滑动页面改变监听器
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        // 页面滑动状态改变时回调
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        // 页面滑动回调
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // 页面选择回调
        @Override
        public void onPageSelected(int position) {
            // Every dot is reset to normal before the dot at position gets the selected drawable,
            // so exactly one dot is highlighted.
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i].setBackgroundResource(normalDotRes);
                if (i == position) {
                    dotViews[i].setBackgroundResource(selectedDotRes);
                }
            }
            // With three pages, selecting position 2 hides the dots and fades in the start button;
            // going back to 0 or 1 shows the dots again and hides the button.
            if (position == dotViews.length - 1) {
                dotContainer.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                fadeIn(startButton);
            } else {
                dotContainer.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            }
        }

    }

    private void fadeIn(View view) {
        if (view == null) return;
        // Animates alpha from 0 through 0.3 to 1 over 800 ms. This method does not change
        // visibility, so callers make the view visible first.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0f, 0.3f, 1f));
        animator.setDuration(800);
        animator.start();
    }

    // ViewPager适配器
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 返回页面的数量
            return guidePages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns each page view as its own key, so a direct reference
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(guidePages.get(position));
        }

        /**
         * Pages are the prebuilt views in guidePages. They are added and removed by position and
         * never recreated.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(guidePages.get(position));
            return guidePages.get(position);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing and suspending stops playback. The field is then set to null so the null checks
        // in onPause and onResume skip the view.
        if (videoView != null) {
            videoView.pause();
            videoView.suspend();
        }
        videoView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.seekTo(videoPosition);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // The position is saved before pausing so that onResume can seek back to it.
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }


}
