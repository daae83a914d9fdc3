/*
 * Downloads an APK in the background and reports its progress through local broadcasts.
 * `onStartCommand` reads the download path and a flag from the starting intent, builds a Handler
 * on the main looper, then `startDownload` runs `ApkDownloader` on a new thread. The download
 * listener turns each event into a message code from 1111 to 1114 and posts it to that handler.
 * The handler writes the state into the shared `broadcastIntent` and sends a copy through
 * `LocalBroadcastManager`. The handler must be assigned before `startDownload` runs, because every
 * listener callback uses it. A preference flag marks the service as running from `onCreate` until
 * `onDestroy`.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanvezo.sh.live.mini.library.operation.upgrade.listener.DownloadListener2;
import com.lanvezo.sh.live.mini.library.operation.upgrade.util.ApkDownloader;
import com.lanvezo.sh.live.mini.library.operation.upgrade.util.PrefsHelper;

import java.io.File;

/**
 * 后台下载升级APK的Service,通过广播通知下载状态
 */
public class UpgradeService extends Service {
	private static final String LOG_TAG = "UpgradeService";
	/**
	 * Replaced by the path extra on every start command, so a second start redirects any later
	 * download to the new path.
	 */
	private String apkPath = "";// 远程下载apk存放路径
	/**
	 * One intent reused for every broadcast, so extras accumulate across states. For example, the
	 * `total` and `current` extras set during progress are still present on the later completion
	 * broadcast.
	 */
	private Intent broadcastIntent = new Intent("com.intent.action.broadcast.upgrade");// 广播
	private Handler handler;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(LOG_TAG, "onCreate() executed");
		PrefsHelper.getInstance(getApplication());
		// Set to true here and reset to false in `onDestroy`, so the preference reflects whether
		// an instance currently exists.
		PrefsHelper.put("SP_UPGRADE_SERVICE_RUNNING", true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(LOG_TAG, "onDestroy() executed");
		PrefsHelper.getInstance(getApplication());
		PrefsHelper.put("SP_UPGRADE_SERVICE_RUNNING", false);
	}

	/**
	 * 利用APK地址,下载更新文件
	 *
	 * @param context
	 */
	private void startDownload(final Context context) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The download call is made on the new worker thread; the listener reaches the UI
				// side only by posting messages to `handler`.
				ApkDownloader.getInstance().download(context, apkPath, new DownloadListener2() {
					@Override
					public void onTotalSize(int size) {
						// The reported size is ignored; this callback only signals that the
						// download has begun.
						handler.sendEmptyMessage(1111);
					}

					@Override
					public void onProgress(int current, int total) {
						// A pooled Message carries the listener's `current` in `arg1` and its
						// `total` in `arg2`.
						Message message = Message.obtain();
						message.what = 1112;
						message.arg1 = current;
						message.arg2 = total;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(File apkFile) {
						Message message = Message.obtain();
						message.what = 1113;
						message.obj = apkFile;
						handler.sendMessage(message);
						stopSelf();
					}

					@Override
					public void onError(Exception e) {
						handler.sendEmptyMessage(1114);
						Message message = Message.obtain();
						message.what = 1114;
						handler.sendMessage(message);
						stopSelf();
					}
				});
			}
		}).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(LOG_TAG, "onStartCommand() executed");
		// apk 下载路径
		apkPath = intent.getStringExtra("IT_UPGRADE_DIALOG_PATH_APK");
		// Defaults to -1 when the extra is absent. The flag is copied into the broadcast intent,
		// so every state broadcast echoes it back to receivers.
		int flag = intent.getIntExtra("IT_UPGRADE_DIALOG_FLAG", -1);
		broadcastIntent.putExtra("IT_UPGRADE_DIALOG_FLAG", flag);
		try {
			// Bound to the main looper, so `handleMessage` and every broadcast run on the main
			// thread whatever thread the downloader calls back on.
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 1111:
							broadcastIntent.putExtra("DOWNLOAD_FILE_STATE", 1111);// 开始下载
							// Sending `new Intent(broadcastIntent)` passes a copy, so later
							// `putExtra` calls on the shared intent do not alter a broadcast
							// already handed off.
							LocalBroadcastManager.getInstance(UpgradeService.this).sendBroadcast(new Intent(broadcastIntent));
							break;
						case 1112:// 下载中
							int per = msg.arg1;
							int persize = msg.arg2;
							broadcastIntent.putExtra("DOWNLOAD_FILE_STATE", 1112);// 下载中
							broadcastIntent.putExtra("total", per);
							broadcastIntent.putExtra("current", persize);
							LocalBroadcastManager.getInstance(UpgradeService.this).sendBroadcast(new Intent(broadcastIntent));
							Log.e(LOG_TAG, "下载中,会不断的进行回调:" + Thread.currentThread().getName());
							break;
						case 1113:
							File getFile = (File) msg.obj;
							// The downloaded File is attached as a Serializable extra for
							// receivers of the completion state.
							broadcastIntent.putExtra("file", getFile);
							broadcastIntent.putExtra("DOWNLOAD_FILE_STATE", 1113);// 最终下载完成
							LocalBroadcastManager.getInstance(UpgradeService.this).sendBroadcast(new Intent(broadcastIntent));
							stopSelf();
							break;
						case 1114:
							broadcastIntent.putExtra("DOWNLOAD_FILE_STATE", 1114);// 最终下载失败
							LocalBroadcastManager.getInstance(UpgradeService.this).sendBroadcast(new Intent(broadcastIntent));
							stopSelf();
							break;
					}
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		startDownload(getApplicationContext());
		// `START_NOT_STICKY`: if the process is killed, the system does not recreate the service,
		// so an interrupted download is not restarted automatically.
		return START_NOT_STICKY;
	}

}
