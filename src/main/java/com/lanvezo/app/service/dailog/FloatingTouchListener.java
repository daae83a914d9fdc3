package com.lanvezo.app.service.dailog;

import android.view.MotionEvent;
import android.view.View;

import com.lanvezo.app.service.model.DownloadInfo;
import com.lanvezo.app.service.prompt.ApkInstaller;
import com.lanvezo.app.service.prompt.PromptManager;

import java.util.Date;

final  class FloatingTouchListener implements android.view.View.OnTouchListener {
	FloatingWindowService service;
	int rawStartX;
	int rawStartY;
	int touchStartX;
	int touchStartY;
	int windowStartX;
	int windowStartY;
	int touchEndX;
	int touchEndY;
	
	FloatingTouchListener(FloatingWindowService service) {
		this.service = service;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {
		case 0:/* MotionEvent.ACTION_DOWN */
			
			service.touchTime = new Date().getTime();
			
			rawStartX = (int)ev.getRawX();
			rawStartY = (int)ev.getRawY();
			touchStartX = (int)ev.getX();
			touchStartY = (int)ev.getY();
			
			windowStartX = FloatingWindowService.layoutParams.x;
			windowStartY = FloatingWindowService.layoutParams.y;

			break;

		case 1:/* MotionEvent.ACTION_UP */
			
			long touchEndTime = new Date().getTime();
			
			touchEndX = (int)ev.getX();
			touchEndY = (int)ev.getY();
			
			// a short touch that barely moved counts as a click
			if((touchEndTime - service.touchTime) < 500 && Math.abs(touchStartX - touchEndX) < 10 && Math.abs(touchStartY - touchEndY) < 10){
				if(FloatingWindowService.visitType != null && FloatingWindowService.visitType.equals("web")){
					PromptManager.openUrl(service.getApplicationContext(), FloatingWindowService.visitUrl);
				}else if(FloatingWindowService.visitType != null && FloatingWindowService.visitType.equals("apk")){
					DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.videoUrl = FloatingWindowService.visitUrl;
					downloadInfo.md5 = FloatingWindowService.md5;
					downloadInfo.vodId = FloatingWindowService.fileName;
					ApkInstaller.install(service.getApplicationContext(),downloadInfo);
				}
				PromptManager.unbindFloatingService();
			}
			break;

		case 2:/* MotionEvent.ACTION_MOVE */
			
			int moveX = (int)ev.getRawX() - rawStartX;
			int moveY = (int)ev.getRawY() - rawStartY;
			
			FloatingWindowService.layoutParams.x = windowStartX + moveX;
			FloatingWindowService.layoutParams.y = windowStartY + moveY;
			FloatingWindowService.windowManager.updateViewLayout(service.iconView, FloatingWindowService.layoutParams);
			
			break;
		}
		
		return true;
	}

}
