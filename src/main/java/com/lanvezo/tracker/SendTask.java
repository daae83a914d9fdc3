/*
 * Runnable that passes its context, sendInfo and sendType to TrackerCore.send. The constructor
 * fixes sendInfo to null and sendType to 0.
 */
package com.lanvezo.tracker;

import android.content.Context;

final class SendTask implements Runnable {

  final Context context;
  final SendInfo sendInfo;
  final int sendType;
  final Callback callback;

  SendTask(Context context) {
    this.context = context;
    this.sendInfo = null;
    this.sendType = 0;
    this.callback = null;
  }

  @Override
  public final void run() {
    TrackerCore.send(context, sendInfo, sendType);
  }
}
