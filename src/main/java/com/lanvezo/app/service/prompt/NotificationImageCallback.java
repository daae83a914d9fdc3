package com.lanvezo.app.service.prompt;

import android.graphics.Bitmap;

import com.lanvezo.app.service.broadcast.BestvReceiver;

final class NotificationImageCallback implements BitmapCallback {
	PromptManager manager ; 
	
	NotificationImageCallback(PromptManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		
		if(PromptManager.receiverClass != null){
			PromptManager.showNotification(manager.promptContext, manager.title, manager.message, manager.visitType, manager.visitUrl, manager.md5, manager.fileName, bitmap,PromptManager.receiverClass);
		}else{
			PromptManager.showNotification(manager.promptContext, manager.title, manager.message, manager.visitType, manager.visitUrl, manager.md5, manager.fileName, bitmap, BestvReceiver.class);
		}
	}

}
