package server;

/** The stand-in backend's functions for settings, feedback and updates (see StubServer). */
public final class SettingsArea implements Area {
    public void install(Routes routes) {
    }
}
