package com.lanvezo.app.service.dailog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

public final class AlertDialogHelper {

	
	public static void showDialog(
			Context context,
			ActionCallback callback,
			String title,
			String message,
			Bitmap icon) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if(icon != null){
			Drawable drawable = new BitmapDrawable(icon);
			builder.setIcon(drawable);
		}
		
		builder.setPositiveButton("确定", new ConfirmClickListener(callback));
		builder.setNegativeButton("取消", new CancelClickListener());
		AlertDialog alertDialog = builder.create();
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
		
	}
	
}
