/*
 * Shows a first-run introduction. A bundled video plays first; when it completes, the guide layout
 * with three image pages and their dot indicators fades in. initView builds the pages as
 * ImageViews in the shared pages list, and GuidePagerAdapter serves them to the ViewPager. The
 * page listener moves the selected dot and, on the last page, replaces the dots with a begin
 * button. That button saves the version code and opens Login3Activity or MainActivity depending on
 * whether a login phone is stored. The video position is kept across pause and resume, and Back
 * exits the app.
 */
package io.melletec.android.activity.start;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.MainActivity;
import io.melletec.android.application.App;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.PackageUtil;
import io.melletec.android.widgets.FullVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 *  首次进入主界面的引导界面
 *
 */

public class GuideActivity extends BaseActivity {

    // 引导界面页面切换控件
    private ViewPager viewPager;
    // 引导界面页面适配器
    private GuidePagerAdapter pagerAdapter;
    /**
     * Each list index is both a page position and a dot index; the adapter and onPageSelected both
     * depend on this match.
     */
    private List<View> pages;
    // 引导界面页面资源
    private int[] guideImages;
    // 是否首次登陆
    private final boolean firstLaunch = true;
    // 引导界面原点
    private ImageView[] dotViews;
    // 引导界面点父容器
    private ViewGroup dotsContainer;
    // 引导界面原点选中点资源
    private int selectedDotRes;
    // 引导界面原点未选中点资源
    private int unselectedDotRes;
    /**
     * The begin button stays hidden until onPageSelected reaches the last page.
     */
    private TextView beginButton;
    /**
     * This layout is hidden until the video completes, then fades in.
     */
    private FrameLayout guideLayout;
    /**
     * Set to null on Back, which is why onResume and onPause check it for null.
     */
    private FullVideoView videoView;
    /**
     * A position in milliseconds from getCurrentPosition. It starts at 0, so the first onResume
     * plays from the beginning.
     */
    private int videoPosition = 0;// 记录视频播放位置


    @Override
    public void parseIntent(Intent inIntent) {

        useMainLayoutBackground = false;
        statusBarLightText = false;

    }

    @Override
    public void initView(View layout) {

        setNavigationBarColor(getColorById(R.color.tv_White));

        guideLayout = (FrameLayout) findViewById(R.id.ly_guide);
        videoView=(FullVideoView) findViewById(R.id.video_view);
        // Hiding the guide first leaves only the video visible.
        guideLayout.setVisibility(View.GONE);

        // firstLaunch is a final true, so this block runs on every creation.
        if (firstLaunch) {

            selectedDotRes = R.drawable.dot1;
            unselectedDotRes = R.drawable.dot2;
            // Three drawables give three pages and three dots. Both loops use the array and list
            // sizes, so adding an entry adds a page and a dot.
            guideImages = new int[]{R.drawable.gd1, R.drawable.gd2, R.drawable.gd3};
            pages = new ArrayList<>();

            Resources resources = this.getResources();

            // 加载引导界面的图片
            for (int i = 0; i < guideImages.length; i++) {
                ImageView imageView = new ImageView(this);

                Bitmap resImage =
                        BitmapFactory.decodeResource(resources, guideImages[i]);

                imageView
                        .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                imageView.setImageBitmap(resImage);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pages.add(imageView);
            }
            // The dot array is sized from pages so that dot indexes match page positions.
            dotViews = new ImageView[pages.size()];
            // 引导界面原点的布局
            dotsContainer = (ViewGroup) findViewById(R.id.viewGroup);

            // 设置 引导界面 原点的padding
            int padding = getResources().getDimensionPixelSize(R.dimen.dotsize);

            // The dotsize dimension sets both the dot's width and height and its horizontal
            // padding, and each dot also gets an 8 dp margin on either side.
            for (int i = 0; i < pages.size(); i++) {
                // 初始化原点
                ImageView dotImageView = new ImageView(this);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(padding, padding);

                params.setMargins(CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F), 0);

                dotImageView.setLayoutParams(params);
                dotImageView.setPadding(padding, 0, padding, 0);
                // Only dot 0 starts selected, which matches the pager opening on page 0.
                dotViews[i] = dotImageView;
                // 初始状态默认选中第一个
                if (i == 0)
                    dotViews[i].setBackgroundResource(selectedDotRes);
                else
                    dotViews[i].setBackgroundResource(unselectedDotRes);

                dotsContainer.addView(dotViews[i]);
            }

            viewPager = (ViewPager) findViewById(R.id.vp);
            pagerAdapter = new GuidePagerAdapter();
            viewPager.setOffscreenPageLimit(0);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new MyPageChangeListener());


            beginButton = (TextView) findViewById(R.id.begainButton);
            // Kept hidden so the dots show first; onPageSelected reveals the button on the last
            // page.
            beginButton.setVisibility(View.GONE);
            beginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The version code is stored before navigating away.
                    AppPrefs.getInstance().setVersionCode(PackageUtil.getVersionCode(GuideActivity.this, getPackageName()));

                    // A null or empty stored login phone leads to Login3Activity; otherwise the
                    // user goes straight to MainActivity.
                    if (TextUtils.isEmpty(AppPrefs.getInstance().getLoginPhone())) {
                        startActivity(new Intent(GuideActivity.this, Login3Activity.class));
                    } else {
                        startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    }

                    // Finishing removes the guide from the back stack, so Back on the next screen
                    // does not return here.
                    GuideActivity.this.finish();

                }
            });

        }
    }

    @Override
    public void initData(Context context) {

        // The URI is built from the package name and a fixed resource number, and playback starts
        // at once.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131623937"));
        videoView.start();
        // When the video completes, the guide layout and the dots become visible and each fades
        // in.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                guideLayout.setVisibility(View.VISIBLE);
                fadeIn(guideLayout);
                dotsContainer.setVisibility(View.VISIBLE);
                fadeIn(dotsContainer);
            }
        });

    }

    /**
     * Animates alpha from 0 through 0.3 to 1 over 800 ms; a null view is ignored.
     */
    private void fadeIn(View v) {
        if(v==null) return;
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("alpha", 0f, 0.3f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, pvhScaleX);
        animator.setDuration(800);
        animator.start();
    }


    // 引导界面的页面切换监听
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

            // Every dot is reset to unselected, then only the dot at the selected position is
            // marked.
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i].setBackgroundResource(unselectedDotRes);
                if (i == position) {
                    dotViews[i].setBackgroundResource(selectedDotRes);
                }
            }

            // With three pages the last index is 2. There the dots give way to the begin button;
            // on any other page the dots return and the button hides.
            if (position == dotViews.length - 1) {
                dotsContainer.setVisibility(View.GONE);
                beginButton.setVisibility(View.VISIBLE);
                fadeIn(beginButton);
            } else {
                dotsContainer.setVisibility(View.VISIBLE);
                beginButton.setVisibility(View.GONE);
            }

        }

    }

    // 引导界面页面适配器
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so an identity check is enough.
            return view == object;
        }

        /**
         * Removes the cached view but keeps it in pages, so instantiateItem can add it back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        /**
         * Adds the prebuilt view and returns it as the key that isViewFromObject compares against.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back suspends the video, drops the reference, exits the app and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoView != null)
                videoView.suspend();
            videoView = null;
            App.getInstance().exitApp();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Seeks to the position saved in onPause before resuming playback.
        if (videoView != null) {
            videoView.seekTo(videoPosition);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (videoView != null) {
            // Saves the position before pausing, so onResume can continue from the same point.
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected String getPageName() {
        return "首次引导页面";
    }
}
