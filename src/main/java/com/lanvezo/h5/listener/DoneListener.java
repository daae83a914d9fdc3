package com.lanvezo.h5.listener;

/**
 * 完成监听
 */
public interface DoneListener {

	/**
	 * 完成时回调
	 */
	void onDone();
}
