package server;

/** The stand-in backend's functions for cars (see StubServer). */
public final class CarsArea implements Area {
    public void install(Routes routes) {
    }
}
