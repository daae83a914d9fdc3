package com.lanvezo.sh.live.mini.library.player.player.render;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * A render on a SurfaceView: the surface is valid from surfaceCreated to surfaceDestroyed.
 */
public class SurfaceViewMediaRender extends MediaRender implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private boolean creating;

    public SurfaceViewMediaRender(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        initRender();
    }

    @Override
    public void initRender() {
        creating = true;
        surfaceView.getHolder().addCallback(this);
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            creating = false;
            mIsRenderValid = true;
        }
    }

    @Override
    public void prepareRender(@NonNull Object mediaPlayer) {
        display(mediaPlayer);
    }

    @Override
    public void renderChanged(@NonNull Object mediaPlayer) {
        display(mediaPlayer);
    }

    private void display(Object mediaPlayer) {
        SurfaceHolder holder = mIsRenderValid ? surfaceView.getHolder() : null;
        if (mediaPlayer instanceof XBFXAndroidMediaPlayer) {
            ((XBFXAndroidMediaPlayer) mediaPlayer).setDisplay(holder);
        } else if (mediaPlayer instanceof MediaPlayer) {
            ((MediaPlayer) mediaPlayer).setDisplay(holder);
        }
    }

    @Override
    public boolean isRenderCreating() {
        return creating;
    }

    @Override
    public View getRenderView() {
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        creating = false;
        mIsRenderValid = true;
        if (mRenderCallback != null) {
            mRenderCallback.onRenderCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mRenderCallback != null) {
            mRenderCallback.onRenderChanged();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsRenderValid = false;
        if (mRenderCallback != null) {
            mRenderCallback.onRenderDestroyed();
        }
    }
}
