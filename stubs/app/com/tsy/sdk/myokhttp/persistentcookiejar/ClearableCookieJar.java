/*
 * Stand-in for the persistent cookie jar of MyOkHttp (see com.tsy.sdk.myokhttp.MyOkHttp): the
 * type the app keeps its jar under.
 */
package com.tsy.sdk.myokhttp.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
}
