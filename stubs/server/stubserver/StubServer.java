// Stand-in for the app's web APIs: a 127.0.0.1 HTTP server, and the switch that points every http/https URL at it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StubServer {
    /** A system property: while it is set, every request is answered 503, as by a server that is down. */
    public static final String DOWN = "stubserver.down";
    private static final String PORT = "stubserver.port";
    private static final String API = "/minecraft/server_api/", TEXT = "text/plain; charset=utf-8";

    private final Catalog catalog;
    private final Path www;
    private final byte[] placeholder;

    private StubServer(Path data) throws IOException {
        catalog = new Catalog(data);
        www = data.resolve("www").toAbsolutePath().normalize();
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 36; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, Color.GRAY.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        placeholder = png.toByteArray();
    }

    public static void ensureStarted() {
        synchronized (URL.class) {
            if (System.getProperty(PORT) != null) return;
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                StubServer stub = new StubServer(Paths.get(System.getProperty("stubs.data", "stubs/server/data")));
                server.createContext("/", stub::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon status
                starter.setDaemon(true);
                starter.start();
                starter.join();
                int port = server.getAddress().getPort();
                URL base = new URL("http://127.0.0.1:" + port + "/");
                URLStreamHandler redirect = new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return new URL(base, u.getFile().replace(" ", "%20")).openConnection();
                    }

                    @Override
                    protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                        return openConnection(u);
                    }
                };
                URL.setURLStreamHandlerFactory(p -> p.equals("http") || p.equals("https") ? redirect : null);
                System.setProperty(PORT, String.valueOf(port));
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + System.getProperty(PORT);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (System.getProperty(DOWN) != null) {
                send(ex, 503, TEXT, new byte[0]);
                return;
            }
            if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, TEXT, new byte[0]);
                return;
            }
            String path = ex.getRequestURI().getPath();
            String query = Objects.toString(ex.getRequestURI().getRawQuery(), "");
            Map<String, String> q = params(query);
            switch (path) {
                case API + "load.php":
                    String key = q.getOrDefault("key", "");
                    if (key.equals("link")) json(ex, catalog.links(after(query, "name=")));
                    else json(ex, catalog.load(key, number(q.get("to"), -1), number(q.get("skip"), 0)));
                    return;
                case API + "rating.php":
                    String title = q.getOrDefault("name", "");
                    text(ex, title.isEmpty() ? "" : catalog.rate(title, number(q.get("pos"), 0), number(q.get("neg"), 0)));
                    return;
                case API + "filesize.php":
                    Path file = file(fileUrlPath(after(query, "content_url=")));
                    text(ex, file == null ? "" : String.valueOf(Files.size(file)));
                    return;
                case "/android/soundboard/support_api.php":
                    String email = q.getOrDefault("email", "").trim(), msg = q.getOrDefault("text", "").trim();
                    boolean ok = !email.isEmpty() && !msg.isEmpty();
                    if (ok) catalog.message(email, msg);
                    text(ex, ok ? "ok" : "");
                    return;
                default:
                    serveFile(ex, path);
            }
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = file(path);
        String lower = path.toLowerCase();
        boolean image = lower.matches(".*\\.(png|jpe?g|webp)");
        if (file != null) {
            String type = lower.endsWith(".txt") ? TEXT
                    : lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.jpe?g") ? "image/jpeg"
                    : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(file));
        } else if (image) {
            send(ex, 200, "image/png", placeholder);
        } else {
            send(ex, 404, TEXT, new byte[0]);
        }
    }

    private Path file(String path) {
        if (path == null || !path.startsWith("/")) return null;
        Path p = www.resolve(path.substring(1)).normalize();
        return p.startsWith(www) && Files.isRegularFile(p) ? p : null;
    }

    private static String fileUrlPath(String url) {
        try {
            return URI.create(url.replace(" ", "%20")).getPath();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String after(String query, String marker) {
        int i = query.indexOf(marker);
        return i < 0 ? "" : query.substring(i + marker.length());
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.putIfAbsent(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, String body) throws IOException {
        send(ex, 200, TEXT, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
