/*
 * Builds and caches the MyOkHttp wrapper that requests go through. getMyOkHttp reuses one instance
 * with 20-second timeouts, while getNoTimeOutOkHttp replaces it with a no-timeout instance and
 * sets a flag so the next getMyOkHttp call rebuilds a timed one. Each build creates a cookie jar
 * persisted in SharedPreferences, so cookies outlive any single instance. Cancel calls act only on
 * the instance held at that moment.
 */
package io.melletec.android.net;

import android.support.annotation.Nullable;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.persistentcookiejar.ClearableCookieJar;
import com.tsy.sdk.myokhttp.persistentcookiejar.PersistentCookieJar;
import com.tsy.sdk.myokhttp.persistentcookiejar.cache.SetCookieCache;
import com.tsy.sdk.myokhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import io.melletec.android.application.App;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * @类描述 网络操作类
 */

public class HttpClient {
    private static MyOkHttp mMyOkHttp;
    /**
     * True while the shared instance has no timeouts; tells getMyOkHttp to discard it and rebuild.
     */
    private static boolean isNoTimeOut = false;
    // 超时时间 20s
    public static int timeOut = 20 * 1000;
    private static ClearableCookieJar cookieJar;
    // 缓存目录
    @Nullable
    static final File baseDir = App.getInstance().getCacheDir();
    // 共享的缓存实例，同一目录只创建一次
    private static Cache httpCache;

    public static MyOkHttp getMyOkHttp() {
        if (mMyOkHttp == null || isNoTimeOut) {
            isNoTimeOut = false;
            mMyOkHttp = new MyOkHttp(getOkHttpClient());
        }
        return mMyOkHttp;
    }

    public static MyOkHttp getNoTimeOutOkHttp() {
        // Builds a new client on every call and stores it as the shared instance, so later cancel
        // calls reach only this one.
        isNoTimeOut = true;
        mMyOkHttp = new MyOkHttp(getNoTimeOutHttpClient(), isNoTimeOut);
        return mMyOkHttp;
    }

    public static void cancelHttp(Object tag) {
        if (mMyOkHttp != null && tag != null) {
            mMyOkHttp.cancel(tag);
        }
    }

    public static void cancelAllHttp() {
        if (mMyOkHttp != null) {
            mMyOkHttp.cancelAll();
        }
    }

    private static OkHttpClient getOkHttpClient() {
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(App.getInstance().getAppContext()));
        //创建拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        //其他配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // timeOut is in milliseconds: 20 * 1000 = 20000 ms, that is 20 seconds, for connect, read
        // and write alike.
        builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .cookieJar(cookieJar);
        return builder.build();
    }

    // 无超时时间的客户端
    private static OkHttpClient getNoTimeOutHttpClient() {
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(App.getInstance().getAppContext()));
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // In OkHttp a timeout of 0 means no limit, so a call made with this client can wait
        // indefinitely.
        builder.connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .cookieJar(cookieJar);
        //设置缓存路径
        if (baseDir != null) {
            File httpCacheDirectory = new File(baseDir, "HttpResponseCache");
            //设置缓存 100K
            if (httpCache == null) {
                // 100 * 1024L = 102400 bytes caps the cache size; the timed client from
                // getOkHttpClient gets no cache at all.
                httpCache = new Cache(httpCacheDirectory, 100 * 1024L);
            }
            builder.cache(httpCache);
        }
        return builder.build();
    }

    public static ClearableCookieJar getCookieJar() {
        // Null until a client has been built; after that, the jar from the most recent build.
        return cookieJar;
    }
}
