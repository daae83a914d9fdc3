/*
 * Stand-in for MyOkHttp (see com.tsy.sdk.myokhttp.MyOkHttp): a GET whose body is written to a
 * file, with the progress of the bytes received and written. cancelWriteFile stops the writing
 * and removes the part written.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.DownloadResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class DownloadBuilder extends OkHttpRequestBuilder<DownloadBuilder> {

    private String filePath;
    private volatile boolean cancelled = false;

    public DownloadBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public DownloadBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public void cancelWriteFile() {
        cancelled = true;
    }

    public void enqueue(final DownloadResponseHandler handler) {
        cancelled = false;
        if (url == null || HttpUrl.parse(url) == null || filePath == null) {
            MyOkHttp.runOnMain(() -> handler.onFailure("bad url or file: " + url + " " + filePath));
            return;
        }
        myOkHttp.getOkHttpClient().newCall(request(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                MyOkHttp.runOnMain(() -> handler.onFailure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(filePath);
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final long total = response.body().contentLength();
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            if (cancelled) {
                                throw new IOException("cancelled");
                            }
                            final long received = done + read;
                            MyOkHttp.runOnMain(() -> handler.onProgress(received, total));
                            out.write(buffer, 0, read);
                            done = received;
                            MyOkHttp.runOnMain(() -> handler.onWriteFileProgress(received, total));
                        }
                    }
                    MyOkHttp.runOnMain(() -> handler.onFinish(file));
                } catch (final IOException e) {
                    file.delete();
                    MyOkHttp.runOnMain(() -> handler.onFailure(String.valueOf(e.getMessage())));
                } finally {
                    response.close();
                }
            }
        });
    }
}
