package cn.com.qualezo.sdk.show.listener;

import android.view.MotionEvent;
import android.view.View;

import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdMaterial;

/**
 * Hears a touch on an ad view, with the ad and the material touched; true consumes it.
 */
public interface TouchListener {
    boolean onTouch(View view, MotionEvent event, AdInfo adInfo, AdMaterial material);
}
