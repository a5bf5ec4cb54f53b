/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.exception.HttpException (the xUtils library is not
 * served): the failure handed to RequestCallBack.onFailure, either the server's error status
 * (its reason phrase) or the exception that broke the call.
 */
package com.lidroid.xutils.exception;

/**
 * No exception code, unlike the library's, which carries the status.
 */
public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
