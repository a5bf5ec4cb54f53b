package server;

import java.util.HashMap;
import java.util.Map;

/** The stand-in backend's routing table, filled by the areas (see StubServer). */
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
