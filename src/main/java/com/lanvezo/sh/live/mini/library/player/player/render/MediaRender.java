package com.lanvezo.sh.live.mini.library.player.player.render;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Where a player draws its picture. It tells its player (RenderCallback) when the surface comes,
 * changes or goes; prepareRender and renderChanged hand the surface to the engine.
 */
public abstract class MediaRender {

    /** The player's side of a render. */
    public interface RenderCallback {
        void onRenderCreated();

        void onRenderChanged();

        void onRenderDestroyed();
    }

    protected boolean mIsRenderValid;
    protected RenderCallback mRenderCallback;

    public abstract void initRender();

    public abstract void prepareRender(@NonNull Object mediaPlayer);

    public abstract void renderChanged(@NonNull Object mediaPlayer);

    public abstract boolean isRenderCreating();

    public abstract View getRenderView();

    public boolean isRenderValid() {
        return mIsRenderValid;
    }

    public void setRenderCallback(RenderCallback callback) {
        mRenderCallback = callback;
    }
}
