/*
 * Timer task that, on each tick, posts message code 1 to the GIF view's handler, so the frame
 * change runs on the handler's thread rather than the timer's.
 */
package cn.com.qualezo.sdk.show.views;

import android.os.Message;

import java.util.TimerTask;

final class GifFrameTimerTask extends TimerTask {
    final MplusGifImageView gifView;

    GifFrameTimerTask(MplusGifImageView gifView) {
        this.gifView = gifView;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1;
        this.gifView.handler.sendMessage(message);
    }
}
