package com.lanvezo.app.service.prompt;

import android.graphics.Bitmap;

public interface BitmapCallback {
	
	void onBitmapLoaded(Bitmap bitmap);
	

}
