package server;

/** Answers a plain HTTP path (or an upload type) of the stand-in backend (see StubServer). */
public interface Path {
    Reply answer(Request request, Store store) throws Exception;
}
