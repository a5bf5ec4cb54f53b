package server;

/** The stand-in backend's functions for orders (see StubServer). */
public final class OrdersArea implements Area {
    public void install(Routes routes) {
    }
}
