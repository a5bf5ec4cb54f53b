/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.http.client.HttpRequest (the xUtils library is not
 * served): only its HttpMethod enum is used.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
