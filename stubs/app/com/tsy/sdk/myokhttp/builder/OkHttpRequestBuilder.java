/*
 * Stand-in for MyOkHttp (see com.tsy.sdk.myokhttp.MyOkHttp): what every request builder holds.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected final MyOkHttp myOkHttp;
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return (T) this;
    }

    public T addHeader(String name, String value) {
        headers.put(name, value);
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params.putAll(params);
        return (T) this;
    }

    public T addParam(String name, String value) {
        params.put(name, value);
        return (T) this;
    }

    /** The request, with the url, tag and headers set; the subclass adds the method and body. */
    protected Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }

    /** The url with the params as its query. */
    protected String urlWithParams() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Sends the request. A 2xx answer goes to onSuccess, any other status to onError, and a
     * request that gets no answer to onFailure (status 0). A cancelled request answers nothing.
     */
    protected void enqueue(Request request, final RawResponseHandler handler) {
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                MyOkHttp.runOnMain(() -> handler.onFailure(0, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    MyOkHttp.runOnMain(() -> handler.onFailure(code, String.valueOf(e.getMessage())));
                    return;
                } finally {
                    response.close();
                }
                MyOkHttp.runOnMain(() -> {
                    if (code >= 200 && code < 300) {
                        handler.onSuccess(code, body);
                    } else {
                        handler.onError(code, body);
                    }
                });
            }
        });
    }

    /** Sends the request when url is set; a builder without url answers onFailure. */
    protected boolean checkUrl(RawResponseHandler handler) {
        if (url == null || HttpUrl.parse(url) == null) {
            MyOkHttp.runOnMain(() -> handler.onFailure(0, "bad url: " + url));
            return false;
        }
        return true;
    }
}
