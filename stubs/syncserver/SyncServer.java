package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the game's sync server, which SyncClient talks to, on loopback. It keeps what it
 * is sent in memory:
 * POST /dict with the JSON word feedback answers "OK";
 * POST /backups with the backup bytes answers the new numeric id;
 * GET /backups/id answers those bytes, or 404 for an id it does not hold;
 * POST /sendlog with the log text answers the new numeric id.
 * Start it with start(port) or from the command line: java syncserver.SyncServer [port].
 */
public class SyncServer {

    public static final int DEFAULT_PORT = 8765;

    private static HttpServer server;
    private static final List<String> feedback = new ArrayList<>();
    private static final Map<String, byte[]> backups = new HashMap<>();
    private static final Map<String, String> logs = new HashMap<>();
    private static long lastId;

    public static synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dict", SyncServer::dict);
        server.createContext("/backups", SyncServer::backups);
        server.createContext("/sendlog", SyncServer::sendLog);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /**
     * The feedback bodies received so far, oldest first.
     */
    public static synchronized List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    private static synchronized String newId() {
        return String.valueOf(++lastId);
    }

    private static void dict(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, new byte[0]);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (SyncServer.class) {
            feedback.add(body);
        }
        reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static void backups(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/backups")) {
            byte[] data = exchange.getRequestBody().readAllBytes();
            String id = newId();
            synchronized (SyncServer.class) {
                backups.put(id, data);
            }
            reply(exchange, 200, id.getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/backups/")) {
            byte[] data;
            synchronized (SyncServer.class) {
                data = backups.get(path.substring("/backups/".length()));
            }
            if (data == null) {
                reply(exchange, 404, new byte[0]);
            } else {
                reply(exchange, 200, data);
            }
        } else {
            reply(exchange, 405, new byte[0]);
        }
    }

    private static void sendLog(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, new byte[0]);
            return;
        }
        String log = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String id = newId();
        synchronized (SyncServer.class) {
            logs.put(id, log);
        }
        reply(exchange, 200, id.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Sync server listening on 127.0.0.1:" + port);
    }
}
