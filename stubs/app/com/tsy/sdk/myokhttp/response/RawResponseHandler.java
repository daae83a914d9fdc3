/*
 * Stand-in for MyOkHttp (see com.tsy.sdk.myokhttp.MyOkHttp): the answer of a request as text, on
 * the main thread.
 */
package com.tsy.sdk.myokhttp.response;

public abstract class RawResponseHandler {

    /** A 2xx answer. */
    public abstract void onSuccess(int statusCode, String response);

    /** An answer with another status. */
    public abstract void onError(int statusCode, String response);

    /** No answer: the connection failed (status 0) or the body could not be read. */
    public abstract void onFailure(int statusCode, String errorMessage);
}
