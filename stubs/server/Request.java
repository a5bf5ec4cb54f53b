package server;

import java.util.Map;

/** One HTTP request to the stand-in backend, as the areas' Paths see it (see StubServer). */
public final class Request {
    public final String method;
    public final String host;          // the Host header without the port
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> headers;   // names case-insensitive
    public final byte[] body;
    public final Map<String, String> form;      // urlencoded fields or multipart text parts
    public final Map<String, String> files;     // multipart file part name -> URL of the stored file

    Request(String method, String host, String path, Map<String, String> query, Map<String, String> headers,
            byte[] body, Map<String, String> form, Map<String, String> files) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.form = form;
        this.files = files;
    }
}
