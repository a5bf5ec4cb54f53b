/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.http.client.multipart.content.StringBody (the xUtils
 * library is not served): a text/plain part in UTF-8, written by httpmime.
 */
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.entity.ContentType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class StringBody extends org.apache.http.entity.mime.content.StringBody implements ContentBody {

    public StringBody(String text) throws UnsupportedEncodingException {
        super(text, ContentType.create("text/plain", StandardCharsets.UTF_8));
    }
}
