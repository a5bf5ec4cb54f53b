/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.http.client.multipart.MultipartEntity (the xUtils
 * library is not served): a multipart/form-data HttpEntity built by httpmime from the parts added,
 * text in UTF-8.
 */
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MultipartEntity implements HttpEntity {
    private final MultipartEntityBuilder builder;
    private HttpEntity built;

    public MultipartEntity(HttpMultipartMode mode) {
        // The mode argument is ignored and BROWSER_COMPATIBLE is always used, unlike the
        // MultipartEntity of xUtils, which builds with the mode passed.
        builder = MultipartEntityBuilder.create()
                .setMode(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE)
                .setCharset(StandardCharsets.UTF_8);
    }

    public synchronized void addPart(String name, ContentBody contentBody) {
        builder.addPart(name, contentBody);
        built = null;
    }

    private synchronized HttpEntity entity() {
        if (built == null) {
            built = builder.build();
        }
        return built;
    }

    public boolean isRepeatable() {
        return entity().isRepeatable();
    }

    public boolean isChunked() {
        return entity().isChunked();
    }

    public long getContentLength() {
        return entity().getContentLength();
    }

    public Header getContentType() {
        return entity().getContentType();
    }

    public Header getContentEncoding() {
        return entity().getContentEncoding();
    }

    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    public void writeTo(OutputStream outstream) throws IOException {
        entity().writeTo(outstream);
    }

    public boolean isStreaming() {
        return entity().isStreaming();
    }

    @Deprecated
    public void consumeContent() throws IOException {
    }
}
