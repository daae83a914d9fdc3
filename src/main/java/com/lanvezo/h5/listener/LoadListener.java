package com.lanvezo.h5.listener;

/**
 * 加载监听
 */
public interface LoadListener {

	/**
	 * 开始加载
	 */
	void onStart();

	/**
	 * 加载成功调用
	 */
	void onSuccess();

	/**
	 * 加载失败调用
	 */
	void onError();

	/**
	 * 加载结束
	 */
	void onFinish();
}
