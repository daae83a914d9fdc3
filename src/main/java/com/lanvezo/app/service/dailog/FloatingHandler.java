package com.lanvezo.app.service.dailog;

import com.lanvezo.app.service.prompt.BitmapCallback;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final  class FloatingHandler extends Handler{
	FloatingWindowService service;
	
	FloatingHandler(FloatingWindowService service){
		this.service = service;
	}

	// 200 adds the floating icon, 201 removes it
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			if (!service.iconShown) {
				if (FloatingWindowService.iconUrl == null || FloatingWindowService.iconUrl.equals("")) {

					 service.iconView = new ImageView(service.getApplicationContext());
					 System.out.println("bitmap is null");
					 FloatingWindowService.windowManager.addView(service.iconView,FloatingWindowService.layoutParams);
					 service.iconShown = true;
					 
					
				} else {
					BitmapCallback callback = new FloatingIconCallback(service);
					IconDownloadTask task = new IconDownloadTask(service, FloatingWindowService.iconUrl, callback );
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}
			}

			break;
		case 201:
			if (service.iconShown) {
				FloatingWindowService.windowManager.removeView(service.iconView);
				service.iconShown= false;
			}
			break;

		default:
			break;
		}
	}

}
