package com.lanvezo.app.service.dailog;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.ImageView;

public class FloatingWindowService extends Service {
	private boolean running = false;
	private Handler handler = new FloatingHandler(this);
	boolean iconShown = false;
	long touchTime;
	public static String visitUrl;
	public static String iconUrl;
	public static String visitType;
	public static String md5;
	public static String fileName;
	ImageView iconView;
	static WindowManager.LayoutParams layoutParams;
	static WindowManager windowManager;


	// operation 100 shows the floating icon, 101 hides it
	@Override
	public IBinder onBind(Intent intent) {
		if (intent != null) {
			int i = intent.getIntExtra("operation", 100);
			switch (i) {
			case 100:
				handler.removeMessages(200);
				handler.sendEmptyMessage(200);
				break;
			case 101:
				handler.removeMessages(200);
				handler.sendEmptyMessage(201);
				break;

			default:
				break;
			}

		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			int i = intent.getIntExtra("operation", 100);
			switch (i) {
			case 100:
				handler.removeMessages(200);
				handler.sendEmptyMessage(200);
				break;
			case 101:
				handler.removeMessages(200);
				handler.sendEmptyMessage(201);
				break;

			default:
				break;
			}

		}
	}

	@Override
	public boolean onUnbind(Intent intent) {

		handler.removeMessages(200);
		handler.sendEmptyMessage(201);

		return super.onUnbind(intent);
	}

	
}
