package server;

/** The stand-in backend's functions for messages (see StubServer). */
public final class MessagesArea implements Area {
    public void install(Routes routes) {
    }
}
