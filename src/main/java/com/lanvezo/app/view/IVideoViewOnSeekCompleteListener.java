package com.lanvezo.app.view;

public interface IVideoViewOnSeekCompleteListener {
	void onSeekComplete();
}
