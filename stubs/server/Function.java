package server;

import com.google.gson.JsonObject;

/** Answers one "function" of the app's encrypted protocol: the decrypted request in, the reply out (see StubServer). */
public interface Function {
    JsonObject answer(JsonObject request, Store store) throws Exception;
}
