package com.lanvezo.app.service.dailog;

import com.lanvezo.app.service.prompt.BitmapCallback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class IconDownloadTask extends AsyncTask{
	FloatingWindowService service; 
	String url;
	BitmapCallback callback;
	
	
	
	IconDownloadTask(FloatingWindowService service, String url,
			BitmapCallback callback) {
		this.service = service;
		this.url = url;
		this.callback = callback;
	}



	private Bitmap downloadBitmap(){
        Bitmap bitmap = null;
				URL url = null;
				HttpURLConnection urlConn = null;
				int responseCode = -1;
				try {
					url = new URL(this.url);
					urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setRequestMethod("GET");
					urlConn.setConnectTimeout(10 * 1000);
					urlConn.setReadTimeout(5 * 1000);
					urlConn.connect();
					responseCode = urlConn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						
						InputStream is = urlConn.getInputStream();
						 bitmap = BitmapFactory.decodeStream(is);
						 return bitmap;
					}
					Log.d("lyf--", "访问失败===responseCode：" + responseCode);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (urlConn != null) {
						urlConn.disconnect();
					}
				}
		 
        return null;

 }

 @Override
 protected Object doInBackground(Object[] params) {
        return downloadBitmap();
 }

 @Override
 protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        callback.onBitmapLoaded(bitmap);
 }

}
