package com.lanvezo.app.service.prompt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.lanvezo.app.service.broadcast.BestvReceiver;
import com.lanvezo.app.service.dailog.ActionCallback;
import com.lanvezo.app.service.dailog.AlertDialogHelper;
import com.lanvezo.app.service.dailog.FloatingWindowService;

public  final class PromptManager {
	 private String logTag;
	 Context promptContext;
	 String title;
	 String message;
	 String visitUrl;
	 String visitType;
	 String md5;
	 String fileName;
	 static Class receiverClass;
	 ActionCallback actionCallback;
	 
	 public static ServiceConnection connection;
	 public static Context appContext;
	 private static boolean serviceBound;
	
	
	public static void unbindFloatingService(){
		if(appContext != null && serviceBound){
			appContext.unbindService(connection);
			serviceBound = false;
		}
	}
	static {
		 connection = new EmptyServiceConnection();
	}
	public PromptManager() {
		logTag = getClass().getName();
		actionCallback = new PromptActionHandler(this);
	}
	
	public static void openUrl(Context context, String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		context.startActivity(intent);
	}
	
	public static void showFloatingWindow(Context context,String iconUrl, String visitType, String visitUrl, String md5, String fileName){
		 
		FloatingWindowService.visitType = visitType;
		FloatingWindowService.visitUrl = visitUrl;
		FloatingWindowService.iconUrl = iconUrl;
		FloatingWindowService.md5 = md5 ;
		FloatingWindowService.fileName = fileName;
	    
		
		if(serviceBound){
			unbindFloatingService();
		}
		
		appContext = context;
		
		Intent i = new Intent(appContext, FloatingWindowService.class);
		i.putExtra("operation", 100);
		appContext.bindService(i, connection,Context.BIND_AUTO_CREATE);
		serviceBound = true;
		
	}
	
	private void loadBitmap(String iconUrl, BitmapCallback bitmapCallback){
		ImageDownloadTask imgThread= new ImageDownloadTask(PromptManager.this, iconUrl, bitmapCallback);
		imgThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}
	
	public final void showPrompt(Context context,String iconUrl, String title, String message, String visitType, String visitUrl, String md5, String fileName){
		promptContext = context;
		PromptManager.this.title = title;
		PromptManager.this.message = message;
		PromptManager.this.visitUrl = visitUrl;
		PromptManager.this.visitType = visitType;
		PromptManager.this.md5 = md5;
		PromptManager.this.fileName = fileName;
		
		if(iconUrl != null && !iconUrl.trim().equals("")){
			loadBitmap(iconUrl, new DialogImageCallback(this));
		}else{
			AlertDialogHelper.showDialog(promptContext, actionCallback, title, message, null);
		}
	}
	
	
	public final void showPromptForReceiver(Context context,String iconUrl, String title, String message, String visitType, String visitUrl, String md5, String fileName){
		promptContext = context;
		PromptManager.this.title = title;
		PromptManager.this.message = message;
		PromptManager.this.visitType = visitType;
		PromptManager.this.visitUrl = visitUrl;
		PromptManager.this.md5 = md5;
		PromptManager.this.fileName = fileName;
		
		if(iconUrl != null && !iconUrl.trim().equals("")){
			loadBitmap(iconUrl, new NotificationImageCallback(this));
		}else{
			if(receiverClass != null){
				showNotification(context, title, message, visitType, visitUrl, md5, fileName, null, receiverClass);
			}else{
				 
				showNotification(context, title, message, visitType, visitUrl, md5, fileName, null, BestvReceiver.class);
			}
		}
	}
	
	static void  showNotification(Context context,String title, String message,String visitType, String visitUrl, String md5, String fileName, Bitmap bitmap , Class reClass){
		try {
			NotificationManager notifyManager = (NotificationManager) context
			.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			Notification notification = null;

					int resourceId =  context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
					if (resourceId <= 0)
					{
						resourceId = android.R.drawable.sym_def_app_icon;
					}
					
					Intent intent = new Intent(context,reClass);
					intent.setAction("NotificationClickReceivers");
					intent.putExtra("visitType", visitType);
					intent.putExtra("visitUrl", visitUrl);
					intent.putExtra("md5", md5);
					intent.putExtra("fileName", fileName);
					int requestCode = (int) (System.currentTimeMillis() / 1000L);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setContentIntent(pendingIntent);
					if(bitmap != null){
						builder.setLargeIcon(bitmap);
					}
					builder.setSmallIcon(resourceId);
					builder.setContentTitle(title);
					builder.setContentText(message);
					notification = builder.build();
					
					notifyManager.notify(1, notification);
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}

}
