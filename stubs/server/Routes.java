/*
 * Part of the stand-in of the app's backend (stubs/server, which replaces the app's server that
 * can't be had): the routing table, filled by the areas (see StubServer).
 */
package server;

import java.util.HashMap;
import java.util.Map;

public final class Routes {
    final Map<String, Function> functions = new HashMap<>();
    final Map<String, Path> paths = new HashMap<>();
    final Map<String, Path> uploads = new HashMap<>();

    /** A "function" value of the encrypted protocol on MAIN_URL. */
    public void function(String code, Function f) {
        functions.put(code, f);
    }

    /** A plain HTTP path, answered on every host and port. */
    public void path(String path, Path p) {
        paths.put(path, p);
    }

    /** An upload to /system/_guidefileupload.do, chosen by its form field `type`. */
    public void upload(String type, Path p) {
        uploads.put(type, p);
    }
}
