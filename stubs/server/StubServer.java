// Stand-in for the app's content web service and gist service (neither can be had here).
// Serves the files under stubs/data/ by path on 127.0.0.1, with the token @BASE@ in text files replaced by
// this server's address, and keeps gists posted to /gists in memory.
// Run from the repository root: java stubs/server/StubServer.java [port]   (port defaults to 8787)
// The tests start it in-process with start(port).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    private static final Map<String, String> TYPES = Map.of(
            "json", "application/json", "html", "text/html", "png", "image/png", "jpg", "image/jpeg",
            "mp3", "audio/mpeg", "m3u", "audio/x-mpegurl", "m3u8", "application/vnd.apple.mpegurl",
            "mp4", "video/mp4", "txt", "text/plain");
    private static final String[] TEXT = {"json", "html", "m3u", "m3u8", "txt"};

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
    }

    public static HttpServer start(int port) throws IOException {
        String base = "http://127.0.0.1:" + port + "/";
        Path root = Paths.get("stubs", "data").toAbsolutePath().normalize();
        Map<String, byte[]> gists = new ConcurrentHashMap<>();
        AtomicInteger lastGist = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        server.createContext("/gists", ex -> {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.matches("/gists/?")) {
                String id = String.valueOf(lastGist.incrementAndGet());
                gists.put(id, ex.getRequestBody().readAllBytes());
                String answer = "{\"id\": \"" + id + "\", \"html_url\": \"" + base + "gists/" + id + "\"}";
                send(ex, 201, "application/json", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] body = gists.get(path.substring(path.lastIndexOf('/') + 1));
                if (body == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json", body);
            }
        });

        server.createContext("/", ex -> {
            Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = file.getFileName().toString();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            byte[] body = Files.readAllBytes(file);
            String type = TYPES.getOrDefault(ext, "application/octet-stream");
            for (String text : TEXT) {
                if (text.equals(ext)) {
                    body = new String(body, StandardCharsets.UTF_8).replace("@BASE@", base)
                            .getBytes(StandardCharsets.UTF_8);
                    type += "; charset=utf-8";
                }
            }
            send(ex, 200, type, body);
        });

        server.start();
        System.out.println("Stub content/gist server on " + base + " serving " + root);
        return server;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }
}
