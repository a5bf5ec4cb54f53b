/*
 * Part of the stand-in of the app's backend (stubs/server, which replaces the app's server that
 * can't be had): answers a plain HTTP path (or an upload type) (see StubServer).
 */
package server;

public interface Path {
    Reply answer(Request request, Store store) throws Exception;
}
