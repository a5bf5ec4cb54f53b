/*
 * Stand-in for X5's ValueCallback (com.tencent.smtt.sdk): receives a value, e.g. the file chosen
 * for a page's upload field.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
