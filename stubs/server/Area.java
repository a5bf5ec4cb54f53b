/*
 * Part of the stand-in of the app's backend (stubs/server, which replaces the app's server that
 * can't be had): one area of it installs its functions, paths and upload types (see StubServer).
 */
package server;

public interface Area {
    void install(Routes routes);
}
