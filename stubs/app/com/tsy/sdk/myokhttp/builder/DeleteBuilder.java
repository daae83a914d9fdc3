/*
 * Stand-in for MyOkHttp (see com.tsy.sdk.myokhttp.MyOkHttp): a DELETE request, params in the
 * query.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

public class DeleteBuilder extends OkHttpRequestBuilder<DeleteBuilder> {

    public DeleteBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public void enqueue(RawResponseHandler handler) {
        if (checkUrl(handler)) {
            enqueue(request(urlWithParams()).delete().build(), handler);
        }
    }
}
