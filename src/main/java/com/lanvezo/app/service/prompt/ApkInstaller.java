package com.lanvezo.app.service.prompt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvezo.app.service.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads the APK of a prompt, checks its MD5 and opens the system installer on it. A file that
 * doesn't match the MD5 is deleted and not installed.
 */
public final class ApkInstaller {

	public static void install(final Context context, final DownloadInfo info) {
		final Context app = context.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				final File apk = download(app, info);
				if (apk == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						app.startActivity(intent);
					}
				});
			}
		}).start();
	}

	static File download(Context context, DownloadInfo info) {
		String name = info.vodId == null || info.vodId.length() == 0 ? "prompt.apk" : info.vodId;
		File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
		File file = new File(dir, name.endsWith(".apk") ? name : name + ".apk");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(info.videoUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != 200) {
				return null;
			}
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				digest.update(buf, 0, n);
			}
			out.close();
			in.close();
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			if (info.md5 != null && info.md5.length() > 0 && !info.md5.equalsIgnoreCase(hex.toString())) {
				Log.e("ApkInstaller", "md5 mismatch: " + info.videoUrl);
				file.delete();
				return null;
			}
			return file;
		} catch (Exception e) {
			Log.e("ApkInstaller", "download failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
