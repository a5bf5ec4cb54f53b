/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.http.client.multipart.HttpMultipartMode (the xUtils
 * library is not served); MultipartEntity maps it onto httpmime's mode of the same name.
 */
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    STRICT, BROWSER_COMPATIBLE
}
