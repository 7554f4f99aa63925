// Stand-in for the file storage the app uploads to (its upload-token endpoint and upload host); see the class comment.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the file storage that the app's uploads reach (QiniuUploader, and the Qiniu SDK's
 * form upload): a small HTTP server on 127.0.0.1. POST api/api/get_qiniu_uptoken.json with
 * upload_type hands out an upload token for that namespace, in the storage's token form
 * (access key, signature, base64 put policy with scope and deadline). A multipart POST to / with
 * token, key and file keeps the file's bytes under the token's namespace and key and answers key
 * and hash; an unknown token gets 401. The start and the tests point the app at it with the
 * system property app.upload.url.
 */
public class UploadStandIn {

    private static UploadStandIn shared;

    private final HttpServer server;
    /** token -> namespace */
    private final Map<String, String> tokens = new HashMap<>();
    /** namespace -> key -> bytes */
    private final Map<String, Map<String, byte[]>> files = new HashMap<>();

    public UploadStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** One stand-in per class loader, started on first use; it sets app.upload.url. */
    public static synchronized UploadStandIn shared() {
        if (shared == null) {
            try {
                shared = new UploadStandIn(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("app.upload.url", "http://127.0.0.1:" + shared.server.getAddress().getPort() + "/");
        }
        return shared;
    }

    /** The files kept in a namespace, by key. */
    public synchronized Map<String, byte[]> files(String namespace) {
        return files.getOrDefault(namespace, new LinkedHashMap<>());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject answer = new JsonObject();
        int status = 200;
        if (exchange.getRequestURI().getPath().endsWith("get_qiniu_uptoken.json")) {
            String namespace = form(type, body).get("upload_type");
            String policy = "{\"scope\":\"" + namespace + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "standin:" + UUID.randomUUID() + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            tokens.put(token, namespace);
            answer.addProperty("uptoken", token);
        } else {
            Map<String, byte[]> parts = multipart(type, body);
            String namespace = parts.containsKey("token") ? tokens.get(text(parts.get("token"))) : null;
            if (namespace == null || !parts.containsKey("file")) {
                status = 401;
                answer.addProperty("error", "bad token");
            } else {
                String key = parts.containsKey("key") ? text(parts.get("key")) : UUID.randomUUID().toString();
                files.computeIfAbsent(namespace, n -> new LinkedHashMap<>()).put(key, parts.get("file"));
                answer.addProperty("key", key);
                answer.addProperty("hash", Integer.toHexString(Arrays.hashCode(parts.get("file"))));
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(out);
        }
    }

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String type, byte[] body) {
        Map<String, String> p = new HashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            multipart(type, body).forEach((k, v) -> p.put(k, text(v)));
            return p;
        }
        for (String pair : text(body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    /** Parts of a multipart body by name, as raw bytes. */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
