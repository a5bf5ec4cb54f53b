package server;

/** The stand-in backend's functions for money and withdrawals (see StubServer). */
public final class MoneyArea implements Area {
    public void install(Routes routes) {
    }
}
