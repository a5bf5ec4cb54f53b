/*
 * The stand-in of the app's backend.
 *
 * The guide app talks to a backend that can't be had, so the tests and the start command run this small
 * working server in the same JVM instead. It replaces every server the code calls:
 *
 * - MAIN_URL (http://api.guide.stub:8080/api, from the app's assets): the app's own protocol. Function 100 is
 *   plain JSON ({"uid", "function":"100"} as a JSON body or as form fields) and answers a random `key` of
 *   160 ASCII characters, fixed per uid for the JVM; client and server both derive from it the 32-character
 *   DES secret (the slices chosen by the key's first four characters, as XUtilsRequest.calcSecretKey does).
 *   Every other request is the DES-encrypted JSON (utils.DesEncrypt) of {"uid", "function", ...}. Nothing
 *   outside the ciphertext names the client (and a client keeps its secret when its uid changes), so the
 *   server tries the secrets it issued, the latest first, and takes the one that decrypts to a JSON object.
 *   The request goes to the Function an Area installed for its "function" (unknown: resultcode "1" and
 *   msg), and the reply JSON goes back encrypted with the same secret. A body no issued secret opens gets HTTP 533, which makes BaseNet fetch
 *   a new key (BaseNet also sends the function after the timestamp in `action`; the body says it too).
 * - The fixed hosts the code names (target/stub/hosts points them all at stub.ip) on ports 80, 5678, 8000
 *   and 443 (TLS, key in target/stub/stub.jks made by setup.sh): plain paths that Areas install, the
 *   multipart upload /system/_guidefileupload.do (file parts are stored under target/stub/files and served
 *   back at /files/<name>; the form's `type` picks an Area's upload handler, else the text fields and file
 *   URLs go into the profile of the user named by `username`), and GET /files/<name> on every port (the
 *   uploads, else the seeded pictures of data/files).
 *
 * All of it listens on System.getProperty("stub.ip", "127.0.0.1"). The state is a Store seeded from
 * stubs/server/data/*.json; the answers come from that state and the request. Each Area (one per part of
 * the app) installs its functions in the Routes.
 */
package server;

import com.gartatra.lanxietrip.guide.utils.DesEncrypt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** Every part of the backend; each installs its own routes. */
    private static final Area[] AREAS = {
            new AccountArea(), new OrdersArea(), new MessagesArea(), new ProfileArea(), new OnboardingArea(),
            new CarsArea(), new MoneyArea(), new SettingsArea(), new ChatArea(),
    };
    static final int MAIN_PORT = 8080;
    private static final int[] PLAIN_PORTS = {MAIN_PORT, 80, 5678, 8000};
    private static final int TLS_PORT = 443;
    static final String UPLOAD_PATH = "/system/_guidefileupload.do";
    private static final int STALE_KEY_STATUS = 533;
    /** Where the running server of another class loader (another Robolectric sandbox) leaves its stop. */
    private static final String STOP_PROPERTY = "stub.server.stop";

    private static StubServer instance;

    private final Store store = new Store();
    private final Routes routes = new Routes();
    private final List<HttpServer> servers = new ArrayList<>();
    /** uid -> key of function 100, and uid -> the secret derived from it, latest issued last. */
    private final Map<String, String> keys = new LinkedHashMap<>();
    private final Map<String, String> secrets = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StubServer() {
        for (Area area : AREAS) {
            area.install(routes);
        }
    }

    /** Starts all ports once per JVM (idempotent). */
    public static synchronized StubServer start() {
        if (instance == null) {
            Object other = System.getProperties().get(STOP_PROPERTY);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            StubServer server = new StubServer();
            try {
                server.listen();
            } catch (Exception e) {
                server.stop();
                throw new IllegalStateException("stand-in server cannot start", e);
            }
            System.getProperties().put(STOP_PROPERTY, (Runnable) server::stop);
            instance = server;
        }
        return instance;
    }

    public static Store store() {
        return start().store;
    }

    private void listen() throws Exception {
        InetAddress ip = InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1"));
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        for (int port : PLAIN_PORTS) {
            servers.add(HttpServer.create(new InetSocketAddress(ip, port), 50));
        }
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(ip, TLS_PORT), 50);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        servers.add(tls);
        for (HttpServer server : servers) {
            server.createContext("/", this::handle);
            server.setExecutor(executor);
        }
        // started from a daemon thread, so that their dispatcher threads are daemons too and the JVM can end
        Thread starter = new Thread(() -> servers.forEach(HttpServer::start), "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private static SSLContext tlsContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/stub/stub.jks")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void stop() {
        synchronized (StubServer.class) {
            for (HttpServer server : servers) {
                server.stop(0);
            }
            servers.clear();
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void handle(HttpExchange exchange) {
        Reply reply;
        try {
            reply = answer(exchange);
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            e.printStackTrace();
            reply = Reply.text(500, "text/plain; charset=UTF-8", trace.toString());
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private Reply answer(HttpExchange exchange) throws Exception {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
        String path = exchange.getRequestURI().getPath();
        String type = headers.getOrDefault("Content-Type", "");
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, String> files = new LinkedHashMap<>();
        if (type.startsWith("multipart/")) {
            multipart(type, body, form, files);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(urlDecode(new String(body, StandardCharsets.UTF_8)));
        }
        Request request = new Request(exchange.getRequestMethod(), path,
                urlDecode(exchange.getRequestURI().getRawQuery()), body, form, files);

        if (path.startsWith("/files/") && "GET".equals(request.method)) {
            String name = new File(path.substring("/files/".length())).getName();
            File file = new File(Store.FILES, name);
            if (!file.isFile()) {
                file = new File(Store.SEEDS, "files/" + name);
            }
            if (!file.isFile()) {
                return Reply.text(404, "text/plain", "no such file");
            }
            String mime = Files.probeContentType(file.toPath());
            return Reply.bytes(200, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(file.toPath()));
        }
        if (path.equals(UPLOAD_PATH)) {
            return upload(request);
        }
        if (exchange.getLocalAddress().getPort() == MAIN_PORT && path.equals("/api")) {
            return protocol(request);
        }
        Path p = routes.paths.get(path);
        if (p == null) {
            return Reply.text(404, "text/plain", "no route for " + path);
        }
        return p.answer(request, store);
    }

    // ---- the app's protocol on MAIN_URL

    private Reply protocol(Request request) throws Exception {
        String text = new String(request.body, StandardCharsets.UTF_8).trim();
        JsonObject plain = null;
        if (text.startsWith("{")) {
            plain = JsonParser.parseString(text).getAsJsonObject();
        } else if (!request.form.isEmpty()) {
            plain = new JsonObject();
            for (Map.Entry<String, String> e : request.form.entrySet()) {
                plain.addProperty(e.getKey(), e.getValue());
            }
        }
        if (plain != null && plain.has("function") && "100".equals(plain.get("function").getAsString())) {
            JsonObject reply = new JsonObject();
            reply.addProperty("resultcode", 0);
            reply.addProperty("msg", "ok");
            reply.addProperty("key", issueKey(plain.has("uid") ? plain.get("uid").getAsString() : ""));
            return Reply.json(reply);
        }

        String secret = null;
        JsonObject call = null;
        synchronized (this) {
            List<Map.Entry<String, String>> issued = new ArrayList<>(secrets.entrySet());
            Collections.reverse(issued);
            for (Map.Entry<String, String> e : issued) {
                call = open(text, e.getValue());
                if (call != null) {
                    secret = e.getValue();
                    break;
                }
            }
        }
        if (secret == null) {
            return Reply.text(STALE_KEY_STATUS, "text/plain", "stale key");
        }
        String function = call.has("function") ? call.get("function").getAsString() : "";
        Function f = routes.functions.get(function);
        JsonObject reply;
        if (f == null) {
            reply = new JsonObject();
            reply.addProperty("resultcode", "1");
            reply.addProperty("msg", "unknown function " + function);
        } else {
            reply = f.answer(call, store);
        }
        return Reply.text(200, "text/plain; charset=UTF-8", DesEncrypt.encrypt(reply.toString(), secret));
    }

    /** The decrypted JSON object of the body, or null when this secret does not open it. */
    private static JsonObject open(String text, String secret) {
        try {
            JsonElement e = JsonParser.parseString(DesEncrypt.decrypt(text, secret));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized String issueKey(String uid) {
        String key = keys.get(uid);
        if (key == null) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 160; i++) {
                b.append(chars.charAt(random.nextInt(chars.length())));
            }
            key = b.toString();
            keys.put(uid, key);
        }
        secrets.remove(uid);
        secrets.put(uid, secretOf(key));
        return key;
    }

    /** The DES secret both sides derive from a key: four 8-byte slices, each at (key.charAt(i) % 16) * 8. */
    static String secretOf(String key) {
        byte[] bytes = key.getBytes(StandardCharsets.US_ASCII);
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int index = key.charAt(i) % 16;
            secret.append(new String(bytes, index * 8, 8, StandardCharsets.US_ASCII));
        }
        return secret.toString();
    }

    // ---- uploads

    private Reply upload(Request request) throws Exception {
        Path p = routes.uploads.get(request.form.get("type"));
        if (p != null) {
            return p.answer(request, store);
        }
        JsonObject reply = new JsonObject();
        synchronized (store) {
            JsonObject user = store.user(request.form.get("username"));
            if (user == null) {
                reply.addProperty("resultcode", "1");
                reply.addProperty("msg", "用户不存在");
                return Reply.json(reply);
            }
            for (Map.Entry<String, String> e : request.form.entrySet()) {
                if (!e.getKey().equals("type")) {
                    user.addProperty(e.getKey(), e.getValue());
                }
            }
            for (Map.Entry<String, String> e : request.files.entrySet()) {
                user.addProperty(e.getKey(), e.getValue());
                reply.addProperty(e.getKey(), e.getValue());
            }
        }
        reply.addProperty("resultcode", "0");
        reply.addProperty("msg", "上传成功");
        return Reply.json(reply);
    }

    /** Splits a multipart/form-data body: text parts into form, file parts stored and their URLs into files. */
    private void multipart(String type, byte[] body, Map<String, String> form, Map<String, String> files)
            throws Exception {
        String boundary = null;
        for (String param : type.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length;
            if (headStart + 2 <= body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
                break;
            }
            headStart += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - headEnd - 4];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, store.save(fileName, content));
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
    }

    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> urlDecode(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
