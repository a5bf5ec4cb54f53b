package server;

/** A part of the stand-in backend (see StubServer): installs its functions, paths and upload types. */
public interface Area {
    void install(Routes routes);
}
