/*
 * A render without a view: initRender marks it valid, isRenderCreating always returns false and
 * the player hooks do nothing, so playback can start as soon as preparation ends.
 */
package com.lanvezo.sh.live.mini.library.player.player.render;

import android.support.annotation.NonNull;
import android.view.View;

public class MockMediaRender extends MediaRender {
    @Override
    public void initRender() {
        mIsRenderValid = true;
    }

    @Override
    public void prepareRender(@NonNull Object mediaPlayer) {

    }

    @Override
    public void renderChanged(@NonNull Object mediaPlayer) {

    }

    @Override
    public boolean isRenderCreating() {
        return false;
    }

    @Override
    public View getRenderView() {
        return null;
    }


}
