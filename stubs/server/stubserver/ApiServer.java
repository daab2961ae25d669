// Stand-in for the app's web API (RetrofitClient.BASE_URL): serves vpn/api/singleapi, vpn/api/openvpn and
// vpn/api/openvpns/{id} from a data folder (singleapi.json and ovpn/<id>.ovpn), each .ovpn text encrypted as
// AesDecrypter expects (Base64 of a random 16-byte IV + AES/CBC/PKCS5 ciphertext) with the key it is given.
// Any other path is served as a file of the data folder (the house-ad image). "${BASE}" becomes baseUrl().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the app's API answers from a data folder over an HTTP server on a free loopback port.
 * handle() maps each path to a response body: a JSON file with "${BASE}" replaced, a JSON list
 * built from the .ovpn files, one encrypted .ovpn entry, or a raw file. A body left null becomes a
 * 404. entry() and encrypt() turn each .ovpn file into its id plus the Base64 of IV and
 * ciphertext, with a new random IV on each call, so repeated requests give different ciphertext.
 */
public class ApiServer implements HttpHandler {
    public final HttpServer server;
    public final File dataDir;
    /**
     * The key text's UTF-8 bytes are the raw AES key, so they must have an AES key length (16, 24
     * or 32 bytes). Otherwise cipher.init throws, and the request that needed encryption gets 404.
     */
    public final String aesKey;

    public ApiServer(HttpServer server, File dataDir, String aesKey) {
        this.server = server;
        this.dataDir = dataDir;
        this.aesKey = aesKey;
    }

    /**
     * dataDir is the servers' data folder (its "api" folder is used) or the "api" folder itself.
     */
    public static ApiServer start(File dataDir, String aesKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Uses the "api" child folder when it exists, so either the shared data root or the api
        // folder itself can be passed.
        ApiServer api = new ApiServer(server, new File(dataDir, "api").isDirectory() ? new File(dataDir, "api") : dataDir, aesKey);
        server.createContext("/", api);
        server.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File ovpnDir = new File(dataDir, "ovpn");
        // Stays null for an unknown path, a missing file or any exception, and that null is what
        // gives the 404 below.
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.equals("/vpn/api/singleapi")) {
                body = text(new File(dataDir, "singleapi.json"));
            } else if (path.equals("/vpn/api/openvpn")) {
                StringBuilder list = new StringBuilder("{\"ovpn_file\":[");
                // listFiles gives null when the ovpn folder is missing, and the answer is then
                // {"ovpn_file":[]}.
                File[] files = ovpnDir.listFiles();
                if (files != null) {
                    // Sorting by path keeps the list in the same order on every request.
                    Arrays.sort(files);
                    for (File file : files) {
                        if (file.getName().endsWith(".ovpn")) {
                            // A comma goes in only when the builder does not end in '[', which
                            // means before every entry but the first. After one entry the builder
                            // ends in '}', so the next entry gets a comma.
                            list.append(list.charAt(list.length() - 1) == '[' ? "" : ",").append(entry(file));
                        }
                    }
                }
                body = list.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/vpn/api/openvpns/")) {
                File file = new File(ovpnDir, path.substring("/vpn/api/openvpns/".length()) + ".ovpn");
                // Requiring the parent to be ovpnDir refuses ids with a path separator. For
                // example, "../x" gives a parent of ovpn/.., which does not equal ovpnDir.
                if (file.getParentFile().equals(ovpnDir) && file.isFile()) {
                    body = entry(file).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                // Other paths map straight under dataDir, and any path containing ".." is refused
                // with a 404.
                File file = new File(dataDir, path.substring(1));
                if (!path.contains("..") && file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    // Only ".png" gets its own type, and every other file is sent as octet-stream.
                    type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                }
            }
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    /** A JSON file, or null when it is missing. */
    public byte[] text(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return json.replace("${BASE}", baseUrl()).getBytes(StandardCharsets.UTF_8);
    }

    /** {"id":..,"file":..} for one .ovpn file, its text encrypted. */
    public String entry(File file) throws Exception {
        // Strips the ".ovpn" suffix. Both callers pass only names that end in ".ovpn".
        String id = file.getName().substring(0, file.getName().length() - ".ovpn".length());
        // Base64 output has no quotes or backslashes, so it can go into the JSON without escaping.
        return "{\"id\":\"" + id + "\",\"file\":\"" + encrypt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) + "\"}";
    }

    public String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // The layout is 16 IV bytes followed by the ciphertext. A 20-byte text pads to 32 bytes of
        // ciphertext, giving 48 bytes in all, which is 64 Base64 characters.
        byte[] all = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(encrypted, 0, all, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(all);
    }
}
