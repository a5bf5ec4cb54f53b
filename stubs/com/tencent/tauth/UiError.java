/*
 * Stand-in for the QQ open SDK's UiError (com.tencent.tauth): the error handed to
 * IUiListener.onError, with the detail the app shows.
 */
package com.tencent.tauth;

/**
 * Lacks the SDK's errorCode and errorMessage fields.
 */
public class UiError {
    public String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
