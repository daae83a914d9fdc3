/*
 * Stand-in for MyOkHttp (see com.tsy.sdk.myokhttp.MyOkHttp): the progress and end of a download,
 * on the main thread.
 */
package com.tsy.sdk.myokhttp.response;

import java.io.File;

public abstract class DownloadResponseHandler {

    public abstract void onFinish(File downloadFile);

    /** Bytes received so far, of total (-1 when the server does not say). */
    public abstract void onProgress(long currentBytes, long totalBytes);

    /** Bytes written to the file so far. */
    public abstract void onWriteFileProgress(long writeBytes, long totalBytes);

    public abstract void onFailure(String errorMessage);
}
