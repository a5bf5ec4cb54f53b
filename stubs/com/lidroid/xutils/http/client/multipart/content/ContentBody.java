/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.http.client.multipart.content.ContentBody (the xUtils
 * library is not served): a part of a MultipartEntity, an httpmime ContentBody.
 */
package com.lidroid.xutils.http.client.multipart.content;

public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}
