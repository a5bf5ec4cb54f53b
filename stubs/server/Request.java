/*
 * Part of the stand-in of the app's backend (stubs/server, which replaces the app's server that
 * can't be had): one HTTP request, as the areas' Paths see it (see StubServer).
 */
package server;

import java.util.Map;

public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final byte[] body;
    public final Map<String, String> form;      // urlencoded fields or multipart text parts
    public final Map<String, String> files;     // multipart file part name -> URL of the stored file

    Request(String method, String path, Map<String, String> query, byte[] body, Map<String, String> form,
            Map<String, String> files) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.form = form;
        this.files = files;
    }
}
