/*
 * Runnable posted by AdTimer; each run passes one tick to the timer's current listener, if set.
 */
package cn.com.qualezo.sdk.show.util;

final class TickTask implements Runnable {

	final AdTimer timer;

	TickTask(AdTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		if (timer.listener != null) {
			timer.listener.onTick();
		}
	}
}
