/*
 * Runnable that passes its context, a fixed ten-second timeout and its urls field to
 * TrackerCore.sendBatch when run.
 */
package com.lanvezo.tracker;

import android.content.Context;

final class BatchTask implements Runnable {

  final Context context;
  final int timeout;
  final String[] urls;

  BatchTask(Context context) {
    this.context = context;
    this.timeout = 10000;
    this.urls = null;
  }

  @Override
  public final void run() {
    TrackerCore.sendBatch(context, timeout, urls);
  }
}
