/*
 * Part of the stand-in of the app's backend (stubs/server, which replaces the app's server that
 * can't be had): its state (see StubServer): one JSON object in memory, seeded from the top-level
 * keys of every stubs/server/data/*.json, and the uploaded files under target/stub/files.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public final class Store {
    static final File SEEDS = new File("stubs/server/data");
    static final File FILES = new File("target/stub/files");
    static final String FILES_URL = "http://api.guide.stub:8080/files/";

    private JsonObject root;

    Store() {
        reset();
    }

    /** The whole state. */
    public synchronized JsonObject root() {
        return root;
    }

    /** The root's array under key, created empty if absent. */
    public synchronized JsonArray array(String key) {
        JsonElement e = root.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(key, e);
        }
        return e.getAsJsonArray();
    }

    /** The entry of `users` with that username ("00<area code>-<phone>"), or with that phone, or null. */
    public synchronized JsonObject user(String username) {
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            String name = u.has("username") ? u.get("username").getAsString() : "";
            if (name.equals(username) || name.substring(name.indexOf('-') + 1).equals(username)) {
                return u;
            }
        }
        return null;
    }

    /** The URL under which the stored upload `file` (a name in target/stub/files) is served back. */
    private String url(String file) {
        return FILES_URL + URLEncoder.encode(file, StandardCharsets.UTF_8);
    }

    /** Reloads the seeds. */
    public synchronized void reset() {
        root = new JsonObject();
        File[] seeds = SEEDS.listFiles((dir, name) -> name.endsWith(".json"));
        if (seeds == null) {
            throw new IllegalStateException("no seeds in " + SEEDS.getAbsolutePath());
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            try {
                String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    root.add(e.getKey(), e.getValue());
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("bad seed " + seed, e);
            }
        }
    }

    /** Stores an upload under a fresh name and returns its URL. */
    synchronized String save(String fileName, byte[] data) throws IOException {
        FILES.mkdirs();
        String name = System.currentTimeMillis() + "_" + FILES.list().length + "_"
                + new File(fileName == null || fileName.isEmpty() ? "file" : fileName).getName().replaceAll("[^\\w.-]", "_");
        Files.write(new File(FILES, name).toPath(), data);
        return url(name);
    }
}
