package server;

/** The stand-in backend's functions for the guide's profile (see StubServer). */
public final class ProfileArea implements Area {
    public void install(Routes routes) {
    }
}
