/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.http.HttpHandler (the xUtils library is not served):
 * the running request returned by HttpUtils; cancel() aborts it and the callback then gets
 * onCancelled instead of onSuccess/onFailure.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private final Runnable canceller;
    private volatile boolean cancelled;

    public HttpHandler(Runnable canceller) {
        this.canceller = canceller;
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            canceller.run();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
