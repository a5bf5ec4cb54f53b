package server;

/** The stand-in backend's functions for chat (see StubServer). */
public final class ChatArea implements Area {
    public void install(Routes routes) {
    }
}
