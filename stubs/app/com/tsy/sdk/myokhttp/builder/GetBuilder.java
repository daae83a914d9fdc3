/*
 * Stand-in for MyOkHttp (see com.tsy.sdk.myokhttp.MyOkHttp): a GET request, params in the query.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public GetBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public void enqueue(RawResponseHandler handler) {
        if (checkUrl(handler)) {
            enqueue(request(urlWithParams()).get().build(), handler);
        }
    }
}
