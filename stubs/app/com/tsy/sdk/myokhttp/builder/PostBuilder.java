/*
 * Stand-in for MyOkHttp (see com.tsy.sdk.myokhttp.MyOkHttp): a POST request. The params go as a
 * form, or as one JSON object when setBodyIsJson(true); jsonParams gives the JSON body as is.
 */
package com.tsy.sdk.myokhttp.builder;

import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private boolean bodyIsJson = false;
    private String jsonParams;

    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public PostBuilder setBodyIsJson(boolean bodyIsJson) {
        this.bodyIsJson = bodyIsJson;
        return this;
    }

    public PostBuilder jsonParams(String json) {
        this.jsonParams = json;
        return this;
    }

    public void enqueue(RawResponseHandler handler) {
        if (!checkUrl(handler)) {
            return;
        }
        RequestBody body;
        if (jsonParams != null) {
            body = RequestBody.create(JSON, jsonParams);
        } else if (bodyIsJson) {
            body = RequestBody.create(JSON, new Gson().toJson(params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            body = form.build();
        }
        enqueue(request(url).post(body).build(), handler);
    }
}
