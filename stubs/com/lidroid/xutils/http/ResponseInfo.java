/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.http.ResponseInfo (the xUtils library is not served):
 * the answer handed to RequestCallBack.onSuccess: the body String for send(), the file for
 * download(), and the HTTP status code.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
