/*
 * Sends GET, POST, DELETE and upload requests for one caller, prefixing each path with a base URL
 * and, unless custom headers were set, adding a Bearer token from stored login data. Every call
 * routes its response into one shared handler that parses the body with Gson into the class given
 * at construction and reports to the listener of the most recent call, since each call overwrites
 * mListener. A 401 response starts a token refresh through LoginManager, and network failures show
 * a toast. The tag given at construction marks every request so they can be cancelled as a group.
 */
package io.melletec.android.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.builder.DeleteBuilder;
import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.data.LoginManager;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;

import java.io.File;
import java.util.Map;

/**
 * @类描述 网络请求数据
 */

public class HttpLoadData<T> {
    private Class<T> className = null;      // 初始化对象时需要传入泛型对象用以反射
    private Object Tag = null;              // http请求的tag
    /**
     * When set, replaces the default headers entirely, including the Authorization header.
     */
    private Map<String, String> mHeader = null;  // 请求头部数据
    private DataLoadListener<T> mListener = null;   // 数据响应回调，返回JavaBean对象
    private String mBaseUrl = "";           // 请求的BaseUrl地址
    private LoginManager mAccount = null;
    /**
     * Shared by every request this object sends; it reads mListener when the response arrives, not
     * when the request was sent.
     */
    private RawResponseHandler mRawResponseHandler = new RawResponseHandler() {


        @Override
        public void onSuccess(int i, String s) {
            Object obj = null;
            // A parse failure or a null class leaves obj null; the exception is swallowed and the
            // listener still gets the raw body.
            try {
                if (className != null) {
                    Gson gson = new Gson();
                    obj = gson.fromJson(s, className);
                }
            } catch (Exception e) {
            }
            if (mListener != null) {
                // Unchecked cast: obj is an instance of className, which the constructor ties to
                // T.
                mListener.onResult((T) obj, s);
            }
        }

        @Override
        public void onError(int i, String s) {
            // A 401 starts a token refresh and reports the failure to the listener. The request
            // is not resent here.
            if (i == 401) {
                // 刷新重新获取token
                refreshLogin();
                if (mListener != null) {
                    mListener.onFailed(i, s);
                }
            } else {
                if (mListener != null) {
                    mListener.onFailed(i, s);
                }
            }
        }

        @Override
        public void onFailure(int i, String s) {

            // Transport failures report through onLoaded, not onFailed, and the toast appears even
            // when there is no listener.
            if (mListener != null) {
                mListener.onLoaded(i, s);
            }
            CommonUtils.showShortToast("网路连接失败，请检查网络");
        }
    };

    public HttpLoadData(Class<T> className, Object tag) {
        this.className = className;
        this.Tag = tag;
        // The base URL is read once here, so a later change in UrlManager does not affect this
        // object.
        this.mBaseUrl = UrlManager.getBaseUrl();
    }

    public HttpLoadData(String baseUrl, Class<T> className, Object tag) {
        this.className = className;
        this.Tag = tag;
        // A null or empty base URL falls back to UrlManager's.
        if (TextUtils.isEmpty(baseUrl)) {
            this.mBaseUrl = UrlManager.getBaseUrl();
        } else {
            this.mBaseUrl = baseUrl;
        }
    }

    public void setHeader(Map<String, String> header) {
        this.mHeader = header;
    }

    public void postNotJson(Map<String, String> params, String url, DataLoadListener<T> listener) {
        // 请求体不使用json格式
        doPost(params, url, false, listener);
    }

    public void post(Map<String, String> params, String url, DataLoadListener<T> listener) {
        // 请求体使用json格式
        doPost(params, url, true, listener);
    }

    public void doPost(Map<String, String> params, String url, boolean isJsonData, DataLoadListener<T> listener) {
        this.mListener = listener;
        final String urlString = mBaseUrl + url;
        PostBuilder builder = HttpClient.getMyOkHttp().post();
        builder.url(urlString).tag(Tag);
        if (isJsonData) {
            builder.setBodyIsJson(true);
        }
        if (params != null) {
            builder.params(params);
        }
        if (mHeader != null) {
            builder.headers(mHeader);
        } else {
            // Sends Authorization: Bearer followed by the token only when a token is stored; with
            // no token the request goes out without it.
            if (AppPrefs.getInstance().getLoginToken().length() > 0) {
                builder.addHeader("Authorization", "Bearer " + AppPrefs.getInstance().getLoginToken());
            }
        }
        builder.enqueue(mRawResponseHandler);
    }

    public void post(String jsonStr, String url, DataLoadListener<T> listener) {
        this.mListener = listener;
        final String urlString = mBaseUrl + url;                    //拼接url
        PostBuilder builder = HttpClient.getMyOkHttp().post();
        builder.url(urlString).tag(Tag);                     //设置url和tag
        // The string is sent as the JSON body exactly as given; no params map is involved.
        builder.jsonParams(jsonStr);
        if (mHeader != null) {
            builder.headers(mHeader);
        } else {
            if (AppPrefs.getInstance().getLoginToken().length() > 0) {
                builder.addHeader("Authorization", "Bearer " + AppPrefs.getInstance().getLoginToken());
            }
        }
        builder.enqueue(mRawResponseHandler);
    }

    public void get(Map<String, String> params, String url, DataLoadListener<T> listener) {
        this.mListener = listener;
        final String urlString = mBaseUrl + url;
        GetBuilder builder = HttpClient.getMyOkHttp().get();
        builder.url(urlString).tag(Tag);
        if (params != null) {
            builder.params(params);
        }
        if (mHeader != null) {
            builder.headers(mHeader);
        } else {
            if (AppPrefs.getInstance().getLoginToken().length() > 0) {
                builder.addHeader("Authorization", "Bearer " + AppPrefs.getInstance().getLoginToken());
            }
        }
        builder.enqueue(mRawResponseHandler);
    }

    public void getNoTimeOut(Map<String, String> params, String url, DataLoadListener<T> listener) {
        this.mListener = listener;
        final String urlString = mBaseUrl + url;
        // Uses a no-timeout client so a long response is not cut off after 20 seconds.
        GetBuilder builder = HttpClient.getNoTimeOutOkHttp().get();
        builder.url(urlString).tag(Tag);
        if (params != null) {
            builder.params(params);
        }
        if (mHeader != null) {
            builder.headers(mHeader);
        } else {
            // keep-alive is added only on the default-header path; a custom header map is sent as
            // is.
            builder.addHeader("Connection", "keep-alive");
            if (AppPrefs.getInstance().getLoginToken().length() > 0) {
                builder.addHeader("Authorization", "Bearer " + AppPrefs.getInstance().getLoginToken());
            }
        }
        builder.enqueue(mRawResponseHandler);
    }

    public void delete(Map<String, String> params, String url, DataLoadListener<T> listener) {
        this.mListener = listener;
        final String urlString = mBaseUrl + url;
        DeleteBuilder builder = HttpClient.getMyOkHttp().delete();
        builder.url(urlString).tag(Tag);
        if (params != null) {
            builder.params(params);
        }
        if (mHeader != null) {
            builder.headers(mHeader);
        } else {
            if (AppPrefs.getInstance().getLoginToken().length() > 0) {
                builder.addHeader("Authorization", "Bearer " + AppPrefs.getInstance().getLoginToken());
            }
        }
        builder.enqueue(mRawResponseHandler);
    }

    /**
     * 上传图片
     *
     * @param file    需要上传的图片
     * @param tag     上传的文件夹名
     * @param url     地址
     * @param listener
     */
    public void uploadImage(File file,String tag,String url, DataLoadListener<T> listener) {
        this.mListener = listener;
        final String urlString = mBaseUrl + url;
        UploadBuilder builder = HttpClient.getMyOkHttp().upload();
        builder.url(urlString).tag(Tag);
        // The bucket name is fixed; tag only chooses the folder inside it.
        builder.addParam("bucketName", "funyvalley");
        builder.addParam("folderName", tag);
        // Without custom headers no Authorization header is added here, unlike the other request
        // methods.
        if (mHeader != null) {
            builder.headers(mHeader);
        }
        builder.addFile("file", file);
        builder.enqueue(mRawResponseHandler);
    }

    public void JDPost(Map<String, String> params, String url, DataLoadListener<T> listener) {
        this.mListener = listener;
        // Ignores mBaseUrl and adds no headers or token; the path is appended to a fixed host.
        final String urlString = "http://mall.example" + url;
        PostBuilder builder = HttpClient.getMyOkHttp().post();
        builder.url(urlString).tag(Tag);
        if (params != null) {
            builder.params(params);
        }

        builder.enqueue(mRawResponseHandler);
    }

    public void cancel(Object mTag) {
        // Cancels HTTP calls carrying the given tag, which need not be this object's own tag, and
        // stops any token refresh in progress.
        HttpClient.cancelHttp(mTag);
        if (mAccount != null) {
            mAccount.cancelRequests();
        }
        mAccount = null;
    }

    private void refreshLogin() {
        // Any earlier refresh is cancelled first, so only one refresh runs per object.
        if (mAccount != null) {
            mAccount.cancelRequests();
        }
        mAccount = null;
        mAccount = new LoginManager();
        // Uses the stored phone and refresh token; on failure a toast shows the error, or a
        // network message when the error is empty.
        mAccount.refreshToken(AppPrefs.getInstance().getLoginPhone(),AppPrefs.getInstance().getLoginRefreshToken(), true, new LoadingListener() {
            @Override
            public void onLoadingFailed(String error) {
                if (TextUtils.isEmpty(error))
                    CommonUtils.showShortToast("网路连接失败，请检查网络");
                else
                    CommonUtils.showShortToast(error);
            }

            @Override
            public void onLoadingSuccess(String sucess) {

            }
        });
    }
}
