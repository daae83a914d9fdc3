package com.lanvezo.app.service.dailog;

import android.content.DialogInterface;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener{
	 ActionCallback callback;
	
	 ConfirmClickListener(ActionCallback callback) {
			this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(callback != null){
			callback.onAction();
		}
		dialog.dismiss();
	}

}
