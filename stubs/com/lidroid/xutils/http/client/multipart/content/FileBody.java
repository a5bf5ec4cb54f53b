/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.http.client.multipart.content.FileBody (the xUtils
 * library is not served): a file part (application/octet-stream, the file's name), written by
 * httpmime.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {

    public FileBody(File file) {
        super(file);
    }
}
