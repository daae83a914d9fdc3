package com.lanvezo.app.view;

public interface IVideoViewOnPreparedListener {
	void onPrepared(long duration, int width, int height);
}
