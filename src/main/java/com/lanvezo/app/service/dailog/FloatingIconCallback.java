package com.lanvezo.app.service.dailog;

import com.lanvezo.app.service.prompt.BitmapCallback;

import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ImageView;

final  class FloatingIconCallback implements BitmapCallback {
	FloatingWindowService service;
	
	FloatingIconCallback(FloatingWindowService service) {
		this.service = service;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		
		 service.iconView = new ImageView(service.getApplicationContext());
		 
		 if (bitmap != null) {
			 service.iconView.setImageBitmap(bitmap);
	
			FloatingWindowService.windowManager = (WindowManager) service.getApplicationContext().getSystemService("window");
			FloatingWindowService.layoutParams = new WindowManager.LayoutParams();
			FloatingWindowService.layoutParams.type =  WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			FloatingWindowService.layoutParams.format = 1;
			FloatingWindowService.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			FloatingWindowService.layoutParams.width = 100;
			FloatingWindowService.layoutParams.height = 100;
			FloatingWindowService.layoutParams.x = FloatingWindowService.layoutParams.width / 2 + 100;
			FloatingWindowService.layoutParams.y = 0 - FloatingWindowService.layoutParams.height - 100;
	
			service.iconView.setOnTouchListener(new FloatingTouchListener(service));

		} else {
			System.out.println("bitmap is null");
		}

		FloatingWindowService.windowManager.addView(service.iconView, FloatingWindowService.layoutParams);
		service.iconShown = true;
	}

}
