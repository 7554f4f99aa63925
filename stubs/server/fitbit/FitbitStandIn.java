// Stand-in for the Fitbit Web API (test scope and the start); see the class comment.
package fitbit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Fitbit Web API, which cannot be had: a small HTTP server on 127.0.0.1 with the
 * OAuth 2 endpoints (code exchange, token refresh, revoke), the user profile (read, update) and the
 * body weight and fat logs. Accounts, codes, tokens and logs are kept in memory. Errors answer an
 * HTTP error status with Fitbit's {"errors":[...]} body. Fitbit's sign-in page is not rebuilt:
 * signIn hands out the code that its redirect would carry. The start and the tests point the app
 * at it with the system property app.fitbit.url.
 */
public class FitbitStandIn {

    static final long TOKEN_SECONDS = 8 * 3600;
    private static final Pattern USER_PATH = Pattern.compile("1/user/([^/]+)/(profile\\.json|body/log/(weight|fat)\\.json)");

    /** An HTTP error status with Fitbit's error type. */
    static class Fail extends RuntimeException {
        final int status;
        final String type;

        Fail(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    static class Account {
        final JsonObject profile = new JsonObject();
        final List<JsonObject> weightLogs = new ArrayList<>();
        final List<JsonObject> fatLogs = new ArrayList<>();
    }

    static class Grant {
        String userId, accessToken, refreshToken;
        long expiresAt;
    }

    private static FitbitStandIn shared;

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    /** code -> {user id, redirect_uri} */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Grant> byAccessToken = new HashMap<>();
    private final Map<String, Grant> byRefreshToken = new HashMap<>();
    private long nextLogId = 1;

    public FitbitStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fitbit-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** One stand-in per class loader, started on first use; it sets app.fitbit.url. */
    public static synchronized FitbitStandIn shared() {
        if (shared == null) {
            try {
                shared = new FitbitStandIn(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("app.fitbit.url", shared.url());
        }
        return shared;
    }

    /** The address to give the app, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * What Fitbit's sign-in page does when the user allows access: a one-time code for the app's
     * redirect_uri. A new user gets a profile in metric units.
     */
    public synchronized String signIn(String userId, String redirectUri) {
        account(userId);
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[]{userId, redirectUri});
        return code;
    }

    public synchronized List<JsonObject> weightLogs(String userId) {
        return new ArrayList<>(account(userId).weightLogs);
    }

    public synchronized List<JsonObject> fatLogs(String userId) {
        return new ArrayList<>(account(userId).fatLogs);
    }

    public synchronized JsonObject profile(String userId) {
        return account(userId).profile.deepCopy();
    }

    private Account account(String userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            account = new Account();
            // A new account's profile holds only these three fields, far fewer than a Fitbit
            // profile response carries.
            account.profile.addProperty("encodedId", userId);
            account.profile.addProperty("weightUnit", "METRIC");
            account.profile.addProperty("heightUnit", "METRIC");
            accounts.put(userId, account);
        }
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath().substring(1);
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path, params,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            }
            if (answer.has("weightLog") || answer.has("fatLog")) status = 201;
        } catch (Fail f) {
            status = f.status;
            answer = error(f.type, f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = error("validation", e.toString());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject error(String type, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("errorType", type);
        e.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("errors", new JsonArray());
        answer.getAsJsonArray("errors").add(e);
        answer.addProperty("success", false);
        return answer;
    }

    /** The query parameters and the form body's, together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String method, String path, Map<String, String> p, String authorization) {
        if (path.equals("oauth2/token") && method.equals("POST")) {
            return token(p);
        }
        if (path.equals("oauth2/revoke") && method.equals("POST")) {
            // Any caller can revoke here, with no client authentication; Fitbit's revoke endpoint
            // requires the client's credentials.
            Grant grant = byAccessToken.get(p.get("token"));
            if (grant == null) grant = byRefreshToken.get(p.get("token"));
            if (grant != null) {
                byAccessToken.remove(grant.accessToken);
                byRefreshToken.remove(grant.refreshToken);
            }
            return new JsonObject();
        }
        Matcher m = USER_PATH.matcher(path);
        if (!m.matches()) throw new Fail(404, "not_found", "No resource at " + path);
        Grant grant = authorize(authorization);
        if (!m.group(1).equals("-") && !m.group(1).equals(grant.userId)) {
            throw new Fail(403, "insufficient_permissions", "Access to another user is not allowed");
        }
        Account account = account(grant.userId);
        if (m.group(3) == null) {
            if (method.equals("POST")) {
                // Only these five fields are taken, and any other parameter is ignored; Fitbit's
                // profile update accepts more, such as fullName and timezone.
                for (String key : new String[]{"gender", "birthday", "height", "heightUnit", "weightUnit"}) {
                    if (p.containsKey(key)) account.profile.addProperty(key, p.get(key));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("user", account.profile.deepCopy());
            return answer;
        }
        if (!method.equals("POST")) throw new Fail(405, "request", "Only POST logs a value");
        String kind = m.group(3);
        String date = p.get("date");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail(400, "validation", "date must be yyyy-MM-dd");
        JsonObject log = new JsonObject();
        log.addProperty("logId", nextLogId++);
        log.addProperty("date", date);
        log.addProperty("time", p.containsKey("time") ? p.get("time") : "23:59:59");
        log.addProperty(kind, Float.parseFloat(p.get(kind)));
        log.addProperty("source", "API");
        (kind.equals("fat") ? account.fatLogs : account.weightLogs).add(log);
        JsonObject answer = new JsonObject();
        answer.add(kind + "Log", log);
        return answer;
    }

    private JsonObject token(Map<String, String> p) {
        // The stub only checks that client_id is present and never reads the Authorization header;
        // Fitbit's token endpoint also authenticates the client, with HTTP Basic credentials or a
        // PKCE code_verifier.
        if (p.get("client_id") == null || p.get("client_id").isEmpty()) {
            throw new Fail(401, "invalid_client", "Missing client_id");
        }
        Grant grant = new Grant();
        if ("authorization_code".equals(p.get("grant_type"))) {
            String[] code = codes.remove(p.get("code"));
            if (code == null) throw new Fail(400, "invalid_grant", "Authorization code invalid: " + p.get("code"));
            if (!code[1].equals(p.get("redirect_uri"))) throw new Fail(400, "invalid_grant", "Redirect_uri mismatch");
            grant.userId = code[0];
        } else if ("refresh_token".equals(p.get("grant_type"))) {
            Grant old = byRefreshToken.remove(p.get("refresh_token"));
            if (old == null) throw new Fail(400, "invalid_grant", "Refresh token invalid: " + p.get("refresh_token"));
            byAccessToken.remove(old.accessToken);
            grant.userId = old.userId;
        } else {
            throw new Fail(400, "unsupported_grant_type", "Unsupported grant_type " + p.get("grant_type"));
        }
        grant.accessToken = UUID.randomUUID().toString();
        grant.refreshToken = UUID.randomUUID().toString();
        grant.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        byAccessToken.put(grant.accessToken, grant);
        byRefreshToken.put(grant.refreshToken, grant);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", grant.accessToken);
        answer.addProperty("expires_in", TOKEN_SECONDS);
        answer.addProperty("refresh_token", grant.refreshToken);
        // The scope here is a fixed string, whatever the app asked for; Fitbit answers with the
        // scopes the user actually granted.
        answer.addProperty("scope", "weight profile settings");
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("user_id", grant.userId);
        return answer;
    }

    private Grant authorize(String authorization) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        Grant grant = token == null ? null : byAccessToken.get(token);
        if (grant == null) throw new Fail(401, "invalid_token", "Access token invalid: " + token);
        if (System.currentTimeMillis() > grant.expiresAt) throw new Fail(401, "expired_token", "Access token expired: " + token);
        return grant;
    }
}
