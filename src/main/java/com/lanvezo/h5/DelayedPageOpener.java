package com.lanvezo.h5;

import com.lanvezo.h5.listener.DoneListener;

final class DelayedPageOpener implements Runnable {

    final BestvZoneLauncher outer;
    final DoneListener pageHandler;

    DelayedPageOpener(final BestvZoneLauncher launcher, final DoneListener doneListener) {
        outer = launcher;
        pageHandler = doneListener;
    }

    /**
     * If the web activity has not registered itself by now, the launcher keeps the listener for
     * it.
     */
    public final void run() {
        if (this.outer.zoneActivity != null) {
            this.outer.zoneActivity.setDoneListener(pageHandler);
        } else {
            this.outer.pendingDoneListener = pageHandler;
        }
    }
}
