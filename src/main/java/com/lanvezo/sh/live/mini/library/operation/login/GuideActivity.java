/*
 * Shows four full-screen guide images in a ViewPager with a row of indicator dots and an enter
 * button that appears only on the last page. onCreate must fill guideImageIds first, because the
 * page views, the adapter count and the indicator dots are all built from that list. The model
 * passed to start() is kept in a static field and read only when the user enters. On entering, the
 * activity records the guide version preference. It then launches MainActivity or a detail
 * activity chosen by the model's room type, and finishes.
 */
package com.lanvezo.sh.live.mini.library.operation.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.util.PreferenceUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.bean.live.AccessPlayModel;
import com.lanvezo.sh.live.mini.library.operation.fifa.FADetailActivity;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.nba.NbaDetailActivity;
import com.lanvezo.sh.live.mini.library.operation.play.OthersPlayDetailActivity;
import com.lanvezo.sh.live.mini.library.operation.play.tv.TvDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private Button enterButton;

    /**
     * Static, so it is shared by every instance and survives after this activity finishes;
     * start(context) resets it to null, which routes to MainActivity.
     */
    private static AccessPlayModel accessPlayModel;

    /**
     * Three lists indexed by page position; the other two are sized from guideImageIds, so adding
     * an image id adds both a page and a dot.
     */
    private List<Integer> guideImageIds = new ArrayList<>();
    private List<ImageView> pageViews = new ArrayList<>();
    private List<ImageView> indicatorViews = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity. MSG_CANCEL_DELAY clears every pending message and callback, including any
     * queued MSG_ENTER_MAIN.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ENTER_MAIN) {
                enterNextScreen();
            } else if (msg.what == MSG_CANCEL_DELAY) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    };

    private static int SPLASH_DELAY = 2000;
    private static int MSG_ENTER_MAIN = 100;
    private static int MSG_CANCEL_DELAY = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initGuideImages();
        initPageViews();

        // onPageSelected fires only when the page changes, so updateIndicator(0) below is what
        // highlights the first dot at start.
        viewPager.setAdapter(new GuidePagerAdapter());

        initIndicators();
        updateIndicator(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                // With four images, the button appears at index 3; any other page hides it and
                // clears pending handler messages.
                if (position == guideImageIds.size() - 1) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    handler.sendEmptyMessage(MSG_CANCEL_DELAY);
                    enterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the dot at position the focus drawable and every other dot the plain one.
     */
    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setBackgroundResource(i == position
                    ? R.drawable.bestv_guide_indicator_focus
                    : R.drawable.bestv_guide_indicator);
        }
    }

    public static void start(Activity context) {
        // Passing null clears any model left by an earlier launch, so this entry always leads to
        // MainActivity.
        start(context, null);
    }

    public static void start(Activity context, AccessPlayModel accessPlayModel) {
        // The model is stored before the intent is sent, so enterNextScreen can read it when the
        // user leaves.
        GuideActivity.accessPlayModel = accessPlayModel;
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicatorContainer = (LinearLayout) findViewById(R.id.parent);
        enterButton = (Button) findViewById(R.id.come_in);

        // This is the same view as enterButton, looked up a second time to attach the listener.
        findViewById(R.id.come_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterNextScreen();
            }
        });
    }

    /**
     * Builds one dot per image: each is 19dp wide, and every dot after the first gets a 17dp left
     * margin. Four dots therefore span 4×19 + 3×17 = 127dp. indicatorViews itself is not cleared,
     * so this is meant to run once.
     */
    private void initIndicators() {
        indicatorContainer.removeAllViews();

        LinearLayout.LayoutParams params;
        for (int i = 0; i < guideImageIds.size(); i++) {
            ImageView imageView = new ImageView(this);
            params = new LinearLayout.LayoutParams(ResUtil.dpToPx(this, 19), LinearLayout.LayoutParams.MATCH_PARENT);
            if (i != 0) {
                params.setMargins(ResUtil.dpToPx(this, 17), 0, 0, 0);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            indicatorViews.add(imageView);

            indicatorContainer.addView(imageView, params);
        }
    }

    /**
     * The order added here is the page order and the dot order.
     */
    private void initGuideImages() {
        guideImageIds.add(R.drawable.bestv_guide_1);
        guideImageIds.add(R.drawable.bestv_guide_2);
        guideImageIds.add(R.drawable.bestv_guide_3);
        guideImageIds.add(R.drawable.bestv_guide_4);
    }

    /**
     * Creates one reusable ImageView per page; the images themselves are set in instantiateItem.
     */
    private void initPageViews() {
        for (int resId : guideImageIds) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(imageView);
        }
    }

    /**
     * A null model, null data or empty tid routes to MainActivity. Otherwise room type "1" opens
     * NbaDetailActivity, "2" FADetailActivity, "3" TvDetailActivity, and anything else, null
     * included, OthersPlayDetailActivity. tid is always passed; rid and pid are added only when
     * non-empty; match id is forwarded only for types "1" and "2".
     */
    private void enterNextScreen() {
        // Written before any branch, so every exit from the guide stores this fixed version
        // string.
        PreferenceUtil.putPreference(this, "BesTV_Guider_Ver", "1.0.5");
        Intent nextIntent;
        if (accessPlayModel == null || accessPlayModel.getData() == null || TextUtils.isEmpty(accessPlayModel.getData().getTid())) {
            nextIntent = new Intent(this, MainActivity.class);
        } else {
            final String typeId = accessPlayModel.getData().getTid();
            final String roomId = accessPlayModel.getData().getRid();
            final String pid = accessPlayModel.getData().getPid();
            final String matchId = accessPlayModel.getData().getMatch_id();
            String roomType = accessPlayModel.getData().getType();
            // Calling equals on the literal keeps a null room type safe; it falls to the last
            // branch.
            if ("1".equals(roomType)) {
                nextIntent = new Intent(GuideActivity.this, NbaDetailActivity.class);
                nextIntent.putExtra("EXTRA_TID", typeId);
                if (!TextUtils.isEmpty(roomId)) {
                    nextIntent.putExtra("EXTRA_RID", roomId);
                }
                if (!TextUtils.isEmpty(pid)) {
                    nextIntent.putExtra("EXTRA_PLAY_PID", pid);
                }
                if (!TextUtils.isEmpty(matchId)) {
                    nextIntent.putExtra("EXTRA_MATCH_ID", matchId);
                }
            } else if ("2".equals(roomType)) {
                nextIntent = new Intent(GuideActivity.this, FADetailActivity.class);
                nextIntent.putExtra("EXTRA_TID", typeId);
                if (!TextUtils.isEmpty(roomId)) {
                    nextIntent.putExtra("EXTRA_RID", roomId);
                }
                if (!TextUtils.isEmpty(pid)) {
                    nextIntent.putExtra("EXTRA_PLAY_PID", pid);
                }
                if (!TextUtils.isEmpty(matchId)) {
                    nextIntent.putExtra("EXTRA_MATCH_ID", matchId);
                }
            } else if ("3".equals(roomType)) {
                nextIntent = new Intent(GuideActivity.this, TvDetailActivity.class);
                nextIntent.putExtra("EXTRA_TID", typeId);
                if (!TextUtils.isEmpty(roomId)) {
                    nextIntent.putExtra("EXTRA_RID", roomId);
                }
                if (!TextUtils.isEmpty(pid)) {
                    nextIntent.putExtra("EXTRA_PLAY_PID", pid);
                }
            } else {
                nextIntent = new Intent(GuideActivity.this, OthersPlayDetailActivity.class);
                nextIntent.putExtra("EXTRA_TID", typeId);
                if (!TextUtils.isEmpty(roomId)) {
                    nextIntent.putExtra("EXTRA_RID", roomId);
                }
                if (!TextUtils.isEmpty(pid)) {
                    nextIntent.putExtra("EXTRA_PLAY_PID", pid);
                }
            }

            // Every detail route gets this flag; the MainActivity route does not.
            nextIntent.putExtra("EXTRA_GO_TO_PLAY", true);
        }
        startActivity(nextIntent);
        // Pending messages are cleared before finishing so none run against the finished activity;
        // finishing also keeps back navigation from returning to the guide.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_guide;
    }

    /**
     * Reuses the pre-built ImageViews instead of creating one per call. destroyItem must detach a
     * view so the same instance can be added to the container again later, since adding a view
     * that already has a parent throws.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideImageIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = pageViews.get(position);
            // The image is set each time a page is instantiated, not when the views are created.
            imageView.setImageResource(guideImageIds.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
