// Stand-in for the app's remote-settings backend, used for local testing only.
// It is NOT part of the Android app. JDK only (com.sun.net.httpserver), one file,
// runnable with the single-file launcher: java stubs/backend/server/AppBackend.java 8080
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppBackend {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String DEFAULT_SETTINGS = "stubs/backend/server/backend.properties";

    private static final String[] ID_KEYS = {
        "google_app_id", "google_banner_id", "google_interstitial_id",
        "google_native_banner_id", "google_native_id",
        "facebook_banner_id", "facebook_interstitial_id",
        "facebook_native_banner_id", "facebook_native_id",
    };

    // meta keys that end in "_data" but are numbers (flags), not string lists
    private static final Set<String> NUMERIC_DATA_KEYS = new HashSet<String>(Arrays.asList(
        "check_previous_load_add_data", "check_previous_load_banner_add_data",
        "check_previous_load_native_banner_add_data", "check_previous_load_native_add_data"));

    private final HttpServer server;
    private final ExecutorService executor;
    private final Properties settings;
    private final AtomicInteger requests = new AtomicInteger();

    private AppBackend(HttpServer server, ExecutorService executor, Properties settings) {
        this.server = server;
        this.executor = executor;
        this.settings = settings;
    }

    public static Properties load(Path settingsFile) throws IOException {
        Properties p = new Properties();
        Reader r = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8);
        try {
            p.load(r);
        } finally {
            r.close();
        }
        return p;
    }

    public static AppBackend start(int port, Properties settings) throws IOException {
        InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        HttpServer server = HttpServer.create(addr, 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private final AtomicInteger n = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "app-backend-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        final AppBackend backend = new AppBackend(server, executor, settings);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                backend.handle(ex);
            }
        });
        server.setExecutor(executor);
        server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : DEFAULT_SETTINGS);
        AppBackend backend = start(port, load(file));
        System.out.println("AppBackend listening on http://127.0.0.1:" + backend.port() + "/");
        // The HttpServer dispatcher thread is non-daemon, so the JVM stays up until killed.
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Allow", "POST");
                ex.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
            byte[] body = respond(form).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
            requests.incrementAndGet();
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String respond(Map<String, String> form) {
        String pkg = setting("package_name");
        String reqPkg = value(form, "package_name");
        if (pkg.isEmpty() || !pkg.equals(reqPkg)) {
            return "{\"statuscode\":0,\"msg\":\"unknown package\"}";
        }
        int current = intSetting("current_app_version");
        int updateMode = intSetting("update_mode");
        int isUpdate = current > parseInt(value(form, "version_code")) && (updateMode == 1 || updateMode == 2)
                ? updateMode : 0;

        StringBuilder sb = new StringBuilder(1024);
        sb.append('{');
        num(sb, "statuscode", "1");
        str(sb, "msg", "ok");
        num(sb, "current_app_version", String.valueOf(current));
        num(sb, "is_update", String.valueOf(isUpdate));
        str(sb, "update_app_url", STORE_URL + pkg);
        num(sb, "show_progress", String.valueOf(intSetting("show_progress")));
        num(sb, "ad_data", String.valueOf(intSetting("ad_data")));
        for (String k : ID_KEYS) {
            str(sb, k, setting(k));
        }
        num(sb, "direct_position", String.valueOf(intSetting("direct_position")));
        num(sb, "set_cancelable", String.valueOf(intSetting("set_cancelable")));
        str(sb, "category_id", setting("category_id"));
        sb.append("\"related\":[],");
        str(sb, "meta_data", metaData());
        str(sb, "google_reward_video_id", setting("google_reward_video_id"));
        str(sb, "token", token(value(form, "device_id"), value(form, "fcm_token")));
        sb.setLength(sb.length() - 1); // drop trailing comma
        sb.append('}');
        return sb.toString();
    }

    // The meta.* settings as a JSON object; the caller embeds it as a string value.
    private String metaData() {
        TreeSet<String> keys = new TreeSet<String>();
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("meta.") && name.length() > 5) {
                keys.add(name);
            }
        }
        StringBuilder sb = new StringBuilder("{");
        for (String name : keys) {
            String key = name.substring(5);
            String v = settings.getProperty(name).trim();
            if (key.endsWith("_data") && !NUMERIC_DATA_KEYS.contains(key)) {
                sb.append(quote(key)).append(":[");
                boolean first = true;
                for (String item : v.split(",")) {
                    item = item.trim();
                    if (item.isEmpty()) {
                        continue;
                    }
                    if (!first) {
                        sb.append(',');
                    }
                    sb.append(quote(item));
                    first = false;
                }
                sb.append("],");
            } else {
                num(sb, key, number(v));
            }
        }
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        return sb.append('}').toString();
    }

    private static String token(String deviceId, String fcmToken) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((deviceId + ":" + fcmToken).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(64);
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- settings helpers ----

    private String setting(String key) {
        return settings.getProperty(key, "").trim();
    }

    private int intSetting(String key) {
        return parseInt(setting(key));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // A valid JSON number literal for s, or "0".
    private static String number(String s) {
        try {
            return String.valueOf(Long.parseLong(s));
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s);
                if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                    return String.valueOf(d);
                }
            } catch (NumberFormatException ignored) {
                // fall through
            }
            return "0";
        }
    }

    // ---- form parsing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String s = new String(body, StandardCharsets.UTF_8);
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (IllegalArgumentException e) {
                continue; // malformed %-escape: skip the pair
            }
            if (!form.containsKey(k)) {
                form.put(k, v);
            }
        }
        return form;
    }

    private static String value(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }

    // ---- JSON writing ----

    private static void num(StringBuilder sb, String key, String literal) {
        sb.append(quote(key)).append(':').append(literal).append(',');
    }

    private static void str(StringBuilder sb, String key, String value) {
        sb.append(quote(key)).append(':').append(quote(value)).append(',');
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
