/*
 * Runnable that calls TrackerCore.runDelayed with its context and a delay that the constructor
 * always sets to zero.
 */
package com.lanvezo.tracker;

import android.content.Context;

final class DelayedTask implements Runnable {

  final Context context;
  final int delay;

  DelayedTask(Context context) {
    this.context = context;
    this.delay = 0;
  }

  @Override
  public final void run() {
    TrackerCore.runDelayed(context, delay);
  }
}
