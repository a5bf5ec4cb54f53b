/*
 * Part of the stand-in of the app's backend (stubs/server, which replaces the app's server that
 * can't be had): one HTTP reply (see StubServer).
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
    final int status;
    final String type;
    final byte[] body;

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Reply json(JsonObject object) {
        return text(200, "application/json; charset=UTF-8", object.toString());
    }

    public static Reply text(int status, String type, String body) {
        return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(int status, String type, byte[] body) {
        return new Reply(status, type, body);
    }
}
