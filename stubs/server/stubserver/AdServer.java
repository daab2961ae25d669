// Stand-in for the ad network's server and its event log server, on 127.0.0.1 only:
// POST /initiate answers the plus config (data file initiate.json), GET /ads/... answers the web
// ads' page (ad.html), POST /v1/log takes event batches. "${BASE}" in a data file becomes baseUrl().
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdServer implements HttpHandler {
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    public final Set<String> takenIds = new HashSet<>();
    public File dataDir;
    public HttpServer server;

    /**
     * dataDir is the servers' data folder (its "ad" folder is used) or the "ad" folder itself.
     */
    public static AdServer start(File dataDir) throws IOException {
        AdServer adServer = new AdServer();
        adServer.dataDir = new File(dataDir, "ad").isDirectory() ? new File(dataDir, "ad") : dataDir;
        adServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        adServer.server.createContext("/", adServer);
        adServer.server.start();
        return adServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String logUrl() {
        return baseUrl() + "v1/log";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = read(exchange.getRequestBody());
        if (method.equals("POST") && path.equals("/initiate")) {
            answer(exchange, 200, "application/json", data("initiate.json"));
        } else if (method.equals("GET") && path.startsWith("/ads/")) {
            answer(exchange, 200, "text/html; charset=utf-8", data("ad.html"));
        } else if (method.equals("POST") && path.equals("/v1/log")) {
            if (takeBatch(body)) {
                answer(exchange, 200, "application/json", "{\"codes\":[\"OK\"]}");
            } else {
                answer(exchange, 409, "application/json", "{\"codes\":[\"DUPLICATE\"]}");
            }
        } else {
            answer(exchange, 404, "text/plain", "not found");
        }
    }

    /**
     * Keeps a batch (a JSON array of events with "id") unless one of its ids was taken before.
     */
    public synchronized boolean takeBatch(String body) {
        JsonArray events = JsonParser.parseString(body).getAsJsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement event : events) {
            String id = event.getAsJsonObject().get("id").getAsString();
            // Ids are gathered first and added only after every one is new, so a refused batch
            // leaves takenIds untouched: after [a,b] is taken, [c,a] returns false and c stays
            // free.
            if (takenIds.contains(id)) return false;
            ids.add(id);
        }
        takenIds.addAll(ids);
        received.add(body);
        return true;
    }

    public String data(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("${BASE}", baseUrl());
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream, so an empty request body gives an empty string.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void answer(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is the UTF-8 byte count, not the character count, so non-ASCII text is not
        // cut short.
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        // Closing the response body stream ends the exchange.
        out.close();
    }
}
