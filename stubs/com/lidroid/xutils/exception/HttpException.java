/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.exception.HttpException (the xUtils library is not
 * served): the failure handed to RequestCallBack.onFailure, with the HTTP status code when the
 * server answered with an error status (0 otherwise).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
