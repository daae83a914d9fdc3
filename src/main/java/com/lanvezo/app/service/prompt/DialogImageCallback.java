package com.lanvezo.app.service.prompt;

import android.graphics.Bitmap;

import com.lanvezo.app.service.dailog.AlertDialogHelper;

final class DialogImageCallback implements BitmapCallback {
	PromptManager manager ; 
	DialogImageCallback(PromptManager manager) {
		this.manager = manager;
	}
	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		AlertDialogHelper.showDialog(manager.promptContext, manager.actionCallback, manager.title, manager.message, bitmap);
	}

}
