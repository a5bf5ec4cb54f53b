package server;

/** The stand-in backend's functions for registration and review of new guides (see StubServer). */
public final class OnboardingArea implements Area {
    public void install(Routes routes) {
    }
}
