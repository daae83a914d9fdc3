/*
 * Background tick source: start() launches the HandlerThread, binds a Handler to its looper and
 * sends message 0, whose handling posts one TickTask at once; further ticks need postTask or
 * postAfterSeconds. Ticks run on this thread, not the caller's, and start() must come before any
 * other call because it creates the handler.
 */
package cn.com.qualezo.sdk.show.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 简单的定时器
 *
 */
public final class AdTimer extends HandlerThread implements Handler.Callback {

	private boolean running = true;

	private Handler handler;

	private TickTask task;

	TickListener listener;

	public AdTimer() {
		super("AdHandlerThread");
	}

	@Override
	public final void start() {
		super.start();
		handler = new Handler(getLooper(), this);
		task = new TickTask(this);
		handler.sendEmptyMessage(0);
	}

	public final void stopTimer() {
		handler.removeCallbacksAndMessages(null);
		getLooper().quit();
		quit();
		running = false;
	}

	public final void postAfterSeconds(long seconds) {
		// Seconds become milliseconds, e.g. 3 gives a 3000 ms delay.
		handler.postDelayed(task, 1000 * seconds);
	}

	public final void setListener(TickListener listener) {
		this.listener = listener;
	}

	public final boolean isRunning() {
		return running;
	}

	public final void postTask() {
		handler.post(task);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		handler.post(task);// 滴答
		return false;
	}

}
