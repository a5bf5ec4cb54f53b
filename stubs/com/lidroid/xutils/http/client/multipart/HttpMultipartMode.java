/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.http.client.multipart.HttpMultipartMode (the xUtils
 * library is not served): the mode the app asks MultipartEntity for, which it hands on to
 * httpmime's mode of the same name.
 */
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}
