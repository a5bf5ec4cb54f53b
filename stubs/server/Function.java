/*
 * Part of the stand-in of the app's backend (stubs/server, which replaces the app's server that
 * can't be had): answers one "function" of the app's encrypted protocol: the decrypted request in,
 * the reply out (see StubServer).
 */
package server;

import com.google.gson.JsonObject;

public interface Function {
    JsonObject answer(JsonObject request, Store store) throws Exception;
}
