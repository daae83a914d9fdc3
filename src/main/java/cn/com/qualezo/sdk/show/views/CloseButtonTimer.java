/*
 * Countdown timer that decides what happens to an AdContentView's close button once its delay runs
 * out.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.View;

import cn.com.qualezo.sdk.common.CountdownTimer;
import cn.com.qualezo.sdk.common.Logger;
import com.lanvezo.app.config.AdStateConstants;

final class CloseButtonTimer extends CountdownTimer {
    final AdContentView owner;

    public CloseButtonTimer(AdContentView adcontentview, long l) {
        super(l);
        owner = adcontentview;
    }

    @Override
    public final void onFinish() {
        // When the shared keepSquare state equals either close-hidden constant, the button is
        // raised but kept GONE. In that case, if a video listener exists and the owner is not
        // prepared, playback is also reported as skipped and finished. In every other state the
        // button is raised above its siblings and shown.
        if (AdStateConstants.keepSquare == AdStateConstants.closeHiddenState || AdStateConstants.keepSquare == AdStateConstants.closeHiddenStateAlt) {
            if (owner.videoListener != null && !owner.prepared) {
                owner.videoListener.onSkip();
                AdContentView.finishPlayback(owner);
            }
            System.out.println("mCloseButton show!");
            owner.closeButton.bringToFront();
            owner.closeButton.setVisibility(View.GONE);
            return;
        } else {
            owner.closeButton.bringToFront();
            owner.closeButton.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished, int processTime) {
        // Ticks only log the whole seconds left, so 4500 ms logs 4 and the button is never touched
        // here.
        Logger.debug((new StringBuilder("\u5173\u95ed\u6309\u94ae\u663e\u793a\u5012\u8ba1\u65f6 onTick = ")).append((int) (millisUntilFinished / 1000L)).toString());

    }
}
