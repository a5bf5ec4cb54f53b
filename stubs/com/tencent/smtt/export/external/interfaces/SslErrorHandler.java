/*
 * Stand-in for X5's SslErrorHandler (com.tencent.smtt.export.external.interfaces): the answer to
 * a certificate error (cancel stops the load).
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /**
     * X5's handler also has proceed; this stub offers only cancel.
     */
    void cancel();
}
