package com.lanvezo.app.view;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so queued messages don't keep a released
 * view alive; get() is null once the owner is gone.
 */
abstract class WeakHandler extends Handler {

	private final WeakReference ref;

	WeakHandler(Object owner) {
		super(android.os.Looper.getMainLooper());
		ref = new WeakReference(owner);
	}

	final Object get() {
		return ref.get();
	}
}
