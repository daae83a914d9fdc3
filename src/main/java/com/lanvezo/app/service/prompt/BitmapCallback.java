package com.lanvezo.app.service.prompt;

import android.graphics.Bitmap;

interface BitmapCallback {
	
	void onBitmapLoaded(Bitmap bitmap);
	

}
