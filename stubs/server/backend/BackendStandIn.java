// Stand-in for the app's backend server (test scope and the start); see the class comment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which cannot be had: a small HTTP server on 127.0.0.1
 * that answers the paths the app calls (CommonParams.baseUrl + path) with the JSON fields the app
 * reads. All state is kept in memory: accounts with passwords and session keys, verification
 * codes, family members, measurements, bound devices, messages, feedback and terms consent.
 * Every answer carries status_code (20000 = success) and status_message.
 * The start and the tests point the app at it with the system property app.server.url.
 */
public class BackendStandIn {

    static final int OK = 20000, BAD_REQUEST = 40000, UNKNOWN_EMAIL = 40001, WRONG_PASSWORD = 40002,
            EMAIL_TAKEN = 40003, BAD_CODE = 40004, BAD_SESSION = 40005, UNKNOWN_DEVICE = 40006,
            UNKNOWN_RECORD = 40007, UNKNOWN_USER = 40008;

    /** A served error: status_code and status_message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Account {
        public String email, password, locale = "", areaCode = "";
        public JsonObject user;
        public final List<JsonObject> members = new ArrayList<>();
        public final List<JsonObject> devices = new ArrayList<>();
        public final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> feedbacks = new ArrayList<>();
        public final List<JsonObject> agreements = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        String resetId;
        int retrieveStep;

        long id() {
            return user.get("id").getAsLong();
        }
    }

    private static BackendStandIn shared;

    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Web sign-in code -> e-mail of the account it was issued for. */
    private final Map<String, String> authCodes = new HashMap<>();
    private final List<JsonObject> anonymousFeedbacks = new ArrayList<>();
    /** serverId -> record (snake-case keys as uploaded, plus the server's fields). */
    private final Map<Long, JsonObject> measurements = new LinkedHashMap<>();
    /** serverId -> change number at which it was deleted. */
    private final Map<Long, Long> deletions = new LinkedHashMap<>();
    private final List<JsonObject> errorLogs = new ArrayList<>();
    private final Random random = new Random();
    private long nextId = 1000, changeCount = 0;
    /** Device catalogue: MAC prefix (first 8 characters) -> model; it carries the latest version. */
    private final Map<String, JsonObject> catalogue = new LinkedHashMap<>();
    /** The latest version the server holds (a number, as the app sends it back) and its release name. */
    private String latestVersion = "3", latestRelease = "2.0.0";
    /** The service's configuration flags that are set (notifications/list_flag.json). */
    private final java.util.Set<String> flags = new java.util.HashSet<>();

    public BackendStandIn(int port) throws IOException {
        catalogue.put("CF:E6:10", model("QN-Scale", "0001", 1, "CS20A"));
        catalogue.put("C8:B2:1E", model("Yolanda-CS10C", "0002", 2, "CS10C"));
        catalogue.put("F0:FE:6B", model("WiFi-Scale", "0003", 3, "W1")); // the Wi-Fi scale stand-in
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * One stand-in per class loader, started on first use; it sets app.server.url, so this must
     * run before the app's CommonParams is first read.
     */
    public static synchronized BackendStandIn shared() {
        if (shared == null) {
            try {
                shared = new BackendStandIn(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("app.server.url", shared.url());
        }
        return shared;
    }

    /** Publishes a newer version, as the server does with a new release. */
    public synchronized void publish(String version, String release) {
        latestVersion = version;
        latestRelease = release;
    }

    /** The account of fromEmail asks the one of toEmail to share measurements, as its app does. */
    public synchronized void requestFriend(String fromEmail, String toEmail) {
        requestFriend(accounts.get(fromEmail), accounts.get(toEmail));
    }

    /**
     * The service writes to an account: a message of the message centre (host feedbacks, which
     * opens as a detail), or with a notice kind (stop_server, beta_user) that notice.
     */
    public synchronized void message(String email, String text, String notice) {
        accounts.get(email).messages.add(notice == null ? message("feedbacks", "reply", 0, text, "system")
                : message("notices", notice, 0, text, notice + "_notice"));
    }

    /** The account has joined the closed beta (notifications/check_beta_user.json). */
    public synchronized void joinBeta(String email) {
        accounts.get(email).events.add("join_beta");
    }

    /** Sets a flag of the service's configuration (stop_server, forever_stop_server, limit_register, limit_login, allow_beta_test). */
    public synchronized void config(String flag) {
        flags.add(flag + "_flag");
    }

    /** The verification code last mailed to email (what the user reads in the mail). */
    public synchronized String mailedCode(String email) {
        return codes.get(email);
    }

    /**
     * Issues the code that the web sign-in page would hand back for the account's e-mail (the
     * authorisation service is not rebuilt; a test or the start delivers the redirect).
     */
    public synchronized String issueAuthCode(String email) {
        String code = UUID.randomUUID().toString();
        authCodes.put(code, email);
        return code;
    }

    /** Feedback sent without signing in. */
    public synchronized List<JsonObject> anonymousFeedbacks() {
        return new ArrayList<>(anonymousFeedbacks);
    }

    public synchronized boolean hasAccount(String email) {
        return accounts.containsKey(email);
    }

    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    public synchronized List<JsonObject> measurementsOf(long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : measurements.values()) {
            if (m.get("b_user_id").getAsLong() == userId) list.add(m);
        }
        return list;
    }

    /** The devices bound to an account. */
    public synchronized List<JsonObject> devicesOf(String email) {
        return new ArrayList<>(accounts.get(email).devices);
    }

    /** Stores a measurement as if another phone of the account had uploaded it. */
    public synchronized long addMeasurement(JsonObject record) {
        return store(record.deepCopy());
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = new BackendStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + standIn.url());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath().substring(1);
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path, params);
            }
            if (!answer.has("status_code")) {
                answer.addProperty("status_code", OK);
                answer.addProperty("status_message", "success");
            }
        } catch (Fail f) {
            answer = new JsonObject();
            answer.addProperty("status_code", f.code);
            answer.addProperty("status_message", f.getMessage());
        } catch (RuntimeException e) {
            answer = new JsonObject();
            answer.addProperty("status_code", BAD_REQUEST);
            answer.addProperty("status_message", "Bad request: " + e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0 || nameAt > split) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                boolean file = part.substring(0, split).contains("filename=\"");
                params.put(name, file ? "file:" + value.length() : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ routes

    private JsonObject route(String method, String path, Map<String, String> p) {
        switch (path) {
            case "users/sign_up.json":
            case "tourists/migrate_tourist_data":
                return signUp(p);
            case "users/sign_in.json": {
                Account a = accounts.get(need(p, "email"));
                if (a == null) throw new Fail(UNKNOWN_EMAIL, "This e-mail address is not registered");
                if (!a.password.equals(need(p, "password"))) throw new Fail(WRONG_PASSWORD, "Wrong password");
                if (p.containsKey("area_code") && !p.get("area_code").isEmpty()) a.areaCode = p.get("area_code");
                return login(a, p.get("version"));
            }
            case "users/session_sign_in.json":
                return login(session(p), p.get("version"));
            case "users/third_sign_in.json": {
                // The code that the sign-in page's redirect carried: it signs in the account it was
                // issued for (issueAuthCode), once.
                Account a = accounts.get(authCodes.remove(need(p, "code")));
                if (a == null) throw new Fail(BAD_CODE, "Invalid authorization code");
                return login(a, p.get("version"));
            }
            case "users/sign_up_for_third.json":
                throw new Fail(BAD_CODE, "Third-party sign-in is not available");
            case "feedbacks/user_feedback.json":
                if (!sessions.containsKey(p.get("terminal_user_session_key"))) {
                    // Feedback without an account is kept apart.
                    return feedback(anonymousFeedbacks, p, need(p, "email"));
                }
                return signedIn(session(p), path, p);
            case "users/validate_column.json": {
                if (!accounts.containsKey(need(p, "email"))) throw new Fail(UNKNOWN_EMAIL, "This e-mail address is not registered");
                return obj("status", 1);
            }
            case "users/validate_user_column.json":
                return obj("status", accounts.containsKey(need(p, "email")) ? 1 : 0);
            case "users/send_code.json": {
                String email = need(p, "email");
                if (!accounts.containsKey(email)) throw new Fail(UNKNOWN_EMAIL, "This e-mail address is not registered");
                codes.put(email, String.format("%04d", random.nextInt(10000)));
                return new JsonObject();
            }
            case "users/validate_code.json": {
                String email = need(p, "email");
                if (!need(p, "code").equals(codes.get(email))) throw new Fail(BAD_CODE, "Wrong verification code");
                codes.remove(email);
                Account a = accounts.get(email);
                a.resetId = UUID.randomUUID().toString();
                return obj("id", a.resetId);
            }
            case "users/reset_password.json": {
                Account a = accounts.get(need(p, "email"));
                if (a == null || a.resetId == null || !a.resetId.equals(p.get("id"))) throw new Fail(BAD_CODE, "Wrong verification code");
                a.password = need(p, "password");
                a.resetId = null;
                return new JsonObject();
            }
            case "users/validate_account.json":
                return retrieve(p);
            case "commons/save_errors.json":
                errorLogs.add(toJson(p));
                return new JsonObject();
            case "notifications/list_flag.json": { // the service's configuration, with or without a session
                JsonObject answer = new JsonObject();
                for (String flag : new String[]{"allow_beta_test_flag", "stop_server_flag", "forever_stop_server_flag", "limit_register_flag", "limit_login_flag"}) {
                    answer.addProperty(flag, flags.contains(flag) ? 1 : 0);
                }
                return answer;
            }
            case "apps/check_app_revision.json":
                return revision(p.get("version"));
            case "devices/get_model.json": {
                String mac = need(p, "mac").toUpperCase();
                JsonObject model = mac.length() >= 8 ? catalogue.get(mac.substring(0, 8)) : null;
                if (model == null) throw new Fail(UNKNOWN_DEVICE, "Unknown device");
                JsonArray list = new JsonArray();
                list.add(model);
                return obj("device_lists_ary", list);
            }
            case "user/home/privacy_policy":
                // its caller reads status_code and status_message (ApiResult), which every answer carries
                need(p, "locale");
                return new JsonObject();
            default:
                return signedIn(session(p), path, p);
        }
    }

    /** Paths that need a valid session key. */
    private JsonObject signedIn(Account a, String path, Map<String, String> p) {
        switch (path) {
            case "users.json": {
                JsonArray group = new JsonArray();
                group.add(a.user);
                a.members.forEach(group::add);
                JsonArray groups = new JsonArray();
                groups.add(group);
                JsonObject answer = obj("group_names", groups);
                answer.add("main_user", a.user);
                return answer;
            }
            case "users/update_user.json":
            case "users/reset_goal.json": {
                JsonObject user = user(a, Long.parseLong(need(p, "id")));
                fill(user, p);
                return user.deepCopy();
            }
            case "users/create_user.json":
            case "users/second_user_sign_up.json": {
                JsonObject member = newUser(p);
                a.members.add(member);
                return member.deepCopy();
            }
            case "users/delete_second_user.json": {
                JsonObject member = user(a, Long.parseLong(need(p, "id")));
                if (member == a.user) throw new Fail(UNKNOWN_USER, "The main user cannot be deleted");
                a.members.remove(member);
                return new JsonObject();
            }
            case "users/update_password.json":
                if (!a.password.equals(need(p, "old_password"))) throw new Fail(WRONG_PASSWORD, "Wrong password");
                a.password = need(p, "password");
                return new JsonObject();
            case "users/reset_locale.json":
                a.locale = need(p, "locale");
                a.user.addProperty("locale", a.locale);
                return new JsonObject();
            case "users/reset_unit.json":
                fill(a.user, p);
                return new JsonObject();
            case "commons/set_area_code.json":
                a.areaCode = need(p, "area_code");
                // Regions that measure in pounds get method 2, the others 1.
                return obj("method", a.areaCode.matches("US|GB|1|44") ? 2 : 1);
            case "users/agree_or_not.json": {
                for (JsonElement e : JsonParser.parseString(need(p, "agreements")).getAsJsonArray()) {
                    a.agreements.add(e.getAsJsonObject());
                }
                return new JsonObject();
            }
            case "users/delete_account.json":
                accounts.remove(a.email);
                sessions.values().removeIf(s -> s == a);
                for (JsonObject u : users(a)) {
                    for (JsonObject m : measurementsOf(u.get("id").getAsLong())) remove(m.get("server_id").getAsLong());
                }
                return new JsonObject();
            case "users/request_user.json":
                return requestFriend(a, accounts.get(need(p, "login")));
            case "users/add_group_user.json": {
                JsonObject message = message(a, Long.parseLong(need(p, "id")));
                int status = Integer.parseInt(need(p, "status"));
                message.addProperty("operate_status", status);
                Account from = byUserId(message.get("relation_id").getAsLong());
                if (from == null) throw new Fail(UNKNOWN_USER, "The user no longer exists");
                from.messages.add(message("users", "group_answer", a.id(), a.user.get("account_name").getAsString()
                        + (status == 1 ? " accepted your request" : " declined your request"), "friend_answer"));
                // Accepted: the requester is in the family list of this account.
                if (status == 1 && !a.members.contains(from.user)) a.members.add(from.user);
                return from.user.deepCopy();
            }
            case "messages/list.json": {
                long lastId = p.containsKey("last_id") ? Long.parseLong(p.get("last_id")) : Long.MAX_VALUE;
                JsonArray list = new JsonArray();
                long smallest = lastId == Long.MAX_VALUE ? 0 : lastId;
                for (int i = a.messages.size() - 1; i >= 0 && list.size() < 20; i--) {
                    JsonObject m = a.messages.get(i);
                    if (m.get("id").getAsLong() < lastId) {
                        list.add(m);
                        smallest = m.get("id").getAsLong();
                    }
                }
                JsonObject answer = obj("messages_ary", list);
                answer.addProperty("last_id", smallest);
                return answer;
            }
            case "messages/check_new_message.json": {
                long lastId = p.containsKey("last_id") ? Long.parseLong(p.get("last_id")) : 0;
                int count = 0;
                for (JsonObject m : a.messages) if (m.get("id").getAsLong() > lastId && m.get("operate_status").getAsInt() == 0) count++;
                return obj("new_message_count", count);
            }
            case "messages/detail.json": {
                JsonObject m = message(a, Long.parseLong(need(p, "id"))).deepCopy();
                // A friend request also shows who sent it.
                Account from = byUserId(m.get("relation_id").getAsLong());
                if (from != null) {
                    for (String key : new String[]{"avatar", "email", "account_name", "gender"}) {
                        m.add(key, from.user.has(key) ? from.user.get(key) : new JsonPrimitive(""));
                    }
                }
                return m;
            }
            case "messages/set_have_read.json":
                // Without ids every message is marked read.
                if (!p.containsKey("ids")) a.messages.forEach(m -> m.addProperty("operate_status", 1));
                else for (long id : ids(p)) message(a, id).addProperty("operate_status", 1);
                return new JsonObject();
            case "messages/multiple_delete.json":
                for (long id : ids(p)) a.messages.remove(message(a, id));
                return new JsonObject();
            case "notifications/check_beta_user.json":
                return obj("beta_user_flag", a.events.contains("join_beta") ? 1 : 0);
            case "notifications/toggle_event.json":
                String event = need(p, "event");
                if (!a.events.remove(event)) a.events.add(event);
                return new JsonObject();
            case "feedbacks/user_feedback.json":
                return feedback(a.feedbacks, p, p.getOrDefault("email", a.email));
            case "feedbacks/list.json": {
                long before = p.containsKey("last_timestamp") ? Long.parseLong(p.get("last_timestamp")) : Long.MAX_VALUE;
                JsonArray list = new JsonArray();
                for (int i = a.feedbacks.size() - 1; i >= 0; i--) {
                    JsonObject f = a.feedbacks.get(i);
                    if (f.get("created_timestamp").getAsLong() < before || before == Long.MAX_VALUE) list.add(f);
                }
                return obj("previous_ary", list);
            }
            case "device_binds/bind_device.json": {
                JsonObject json = JsonParser.parseString(need(p, "device_json")).getAsJsonObject();
                for (JsonElement e : json.getAsJsonArray("device_binds")) {
                    JsonObject device = e.getAsJsonObject();
                    a.devices.removeIf(d -> d.get("mac").getAsString().equalsIgnoreCase(device.get("mac").getAsString()));
                    device.addProperty("id", nextId++);
                    device.addProperty("user_id", a.id());
                    a.devices.add(device);
                }
                return bindings(a);
            }
            case "device_binds/delete_device.json": {
                String mac = need(p, "mac");
                if (!a.devices.removeIf(d -> d.get("mac").getAsString().equalsIgnoreCase(mac))) {
                    throw new Fail(UNKNOWN_DEVICE, "This device is not bound");
                }
                return bindings(a);
            }
            case "device_binds/get_device.json":
                return bindings(a);
            case "measurements/synchronize.json": {
                JsonArray uploaded = JsonParser.parseString(need(p, "measurements")).getAsJsonArray();
                JsonArray stored = new JsonArray();
                for (JsonElement e : uploaded) {
                    JsonObject record = e.getAsJsonObject();
                    user(a, record.get("b_user_id").getAsLong());
                    stored.add(forApp(measurements.get(store(record))));
                }
                JsonObject answer = changes(a, p);
                answer.add("measurements", stored);
                return answer;
            }
            case "measurements/list.json":
                return changes(a, p);
            case "measurements/delete_histories.json":
            case "measurements/delete_invalid_data.json":
                for (long id : ids(p)) {
                    record(a, id);
                    remove(id);
                }
                return new JsonObject();
            case "measurements/assign_invalid_data.json": {
                long to = Long.parseLong(need(p, "assign_user_id"));
                user(a, to);
                for (long id : ids(p)) {
                    JsonObject record = record(a, id);
                    record.addProperty("b_user_id", to);
                    record.addProperty("change", ++changeCount);
                }
                return new JsonObject();
            }
            default:
                throw new Fail(BAD_REQUEST, "Unknown path " + path);
        }
    }

    // ------------------------------------------------------------------ accounts

    /**
     * One step of account retrieval: 0 account name, 1 gender, birthday and height, 2 weight (near
     * the last measurement), 3 the new password. Each step needs the one before it.
     */
    private JsonObject retrieve(Map<String, String> p) {
        Account a = accounts.get(need(p, "email"));
        if (a == null) throw new Fail(UNKNOWN_EMAIL, "This e-mail address is not registered");
        int step = Integer.parseInt(p.getOrDefault("step", "0"));
        if (step > a.retrieveStep) throw new Fail(BAD_CODE, "Please start again from the first step");
        boolean match = true;
        for (String key : step == 0 ? new String[]{"account_name"} : step == 1 ? new String[]{"gender", "birthday", "height"} : new String[0]) {
            match &= p.containsKey(key) && p.get(key).equals(a.user.get(key).getAsString());
        }
        if (step == 2) {
            List<JsonObject> records = measurementsOf(a.id());
            float weight = Float.parseFloat(need(p, "weight"));
            match = records.isEmpty() || Math.abs(records.get(records.size() - 1).get("weight").getAsFloat() - weight) <= weight * 0.05f;
        }
        if (!match) throw new Fail(UNKNOWN_USER, "The details do not match this account");
        if (step == 3) {
            a.password = need(p, "password");
            a.retrieveStep = 0;
        } else {
            a.retrieveStep = step + 1;
        }
        return new JsonObject();
    }

    private JsonObject signUp(Map<String, String> p) {
        String email = need(p, "email");
        if (accounts.containsKey(email)) throw new Fail(EMAIL_TAKEN, "This e-mail address is already registered");
        Account a = new Account();
        a.email = email;
        a.password = need(p, "password");
        a.areaCode = p.getOrDefault("area_code", "");
        a.user = newUser(p);
        a.user.addProperty("email", email);
        // An account made with e-mail and password has a password to change: "Y"; third-party ("N") has none.
        a.user.addProperty("user_code", "Y" + a.user.get("id").getAsLong());
        accounts.put(email, a);
        if (p.containsKey("measurements")) {
            for (JsonElement e : JsonParser.parseString(p.get("measurements")).getAsJsonArray()) {
                JsonObject record = e.getAsJsonObject();
                record.addProperty("b_user_id", a.id());
                store(record);
            }
        }
        return login(a, p.get("device_version"));
    }

    private JsonObject login(Account a, String catalogueVersion) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.values().removeIf(s -> s == a);
        sessions.put(key, a);
        JsonObject answer = a.user.deepCopy();
        answer.addProperty("terminal_user_session_key", key);
        if (!a.agreements.isEmpty()) {
            answer.addProperty("agree_flag", a.agreements.get(a.agreements.size() - 1).get("agree_flag").getAsInt());
        }
        answer.add("device_binds_ary", bindings(a).get("device_binds_ary"));
        if (!latestVersion.equals(catalogueVersion)) {
            answer.add("device_data", catalogue());
        }
        return answer;
    }

    private Account session(Map<String, String> p) {
        Account a = sessions.get(p.get("terminal_user_session_key"));
        if (a == null) throw new Fail(BAD_SESSION, "Your session has expired, please sign in again");
        return a;
    }

    private JsonObject newUser(Map<String, String> p) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId++);
        String[][] defaults = {{"account_name", ""}, {"gender", "1"}, {"height", "170"}, {"height_unit", "1"},
                {"waistline", "0"}, {"hip", "0"}, {"person_type", "0"}, {"category_type", "0"}, {"weight_unit", "1"},
                {"current_goal_weight", "0"}, {"weight_goal", "0"}, {"weight_goal_unit", "1"}, {"weight_goal_lb", "0"},
                {"avatar_url", ""}, {"birthday", "1990-01-01"}, {"locale", ""}};
        for (String[] d : defaults) user.addProperty(d[0], d[1]);
        fill(user, p);
        return user;
    }

    /** Copies the profile fields sent onto a stored user. */
    private static void fill(JsonObject user, Map<String, String> p) {
        for (String key : new String[]{"account_name", "nick_name", "gender", "height", "height_unit", "waistline", "hip",
                "person_type", "category_type", "weight_unit", "weight", "current_goal_weight", "weight_goal",
                "weight_goal_unit", "weight_goal_lb", "birthday", "weight_goal_date", "facebook_account",
                "twitter_account", "line_account"}) {
            if (p.containsKey(key)) user.addProperty(key, p.get(key));
        }
        if (p.containsKey("avatar")) user.addProperty("avatar_url", "avatar/" + user.get("id").getAsLong() + ".jpg");
        user.addProperty("avatar", user.get("avatar_url").getAsString());
    }

    private List<JsonObject> users(Account a) {
        List<JsonObject> all = new ArrayList<>(a.members);
        all.add(0, a.user);
        return all;
    }

    private JsonObject user(Account a, long id) {
        for (JsonObject u : users(a)) if (u.get("id").getAsLong() == id) return u;
        throw new Fail(UNKNOWN_USER, "Unknown user");
    }

    private Account byUserId(long id) {
        for (Account a : accounts.values()) if (a.id() == id) return a;
        return null;
    }

    private JsonObject message(String host, String path, long relationId, String content, String flag) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("host_name", host);
        m.addProperty("path_name", path);
        m.addProperty("view_flag", 0);
        m.addProperty("operate_flag", 1);
        m.addProperty("operate_status", 0);
        m.addProperty("relation_id", relationId);
        m.addProperty("content", content);
        m.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        m.addProperty("flag_name", flag);
        return m;
    }

    /** from asks to share measurements with to: a friend request waits in to's message centre. */
    private JsonObject requestFriend(Account from, Account to) {
        if (to == null || to == from) throw new Fail(UNKNOWN_EMAIL, "This e-mail address is not registered");
        to.messages.add(message("users", "add_group_user", from.id(),
                from.user.get("account_name").getAsString() + " wants to share measurements with you", "friend_request"));
        return obj("account_name", to.user.get("account_name").getAsString());
    }

    private JsonObject feedback(List<JsonObject> into, Map<String, String> p, String email) {
        JsonObject f = new JsonObject();
        long id = nextId++;
        f.addProperty("id", id);
        f.addProperty("feedback_id", id);
        f.addProperty("content", need(p, "content"));
        f.addProperty("email", email);
        f.addProperty("feedback_type", p.getOrDefault("feedback_type", "0"));
        f.addProperty("created_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        f.addProperty("file_host", "");
        JsonArray files = new JsonArray();
        if (p.containsKey("file_url")) for (String key : p.get("file_url").split(",")) files.add(key);
        f.add("file_paths", files);
        into.add(f);
        return f.deepCopy();
    }

    private JsonObject message(Account a, long id) {
        for (JsonObject m : a.messages) if (m.get("id").getAsLong() == id) return m;
        throw new Fail(UNKNOWN_RECORD, "Unknown message");
    }

    private JsonObject bindings(Account a) {
        JsonArray list = new JsonArray();
        a.devices.forEach(list::add);
        return obj("device_binds_ary", list);
    }

    // ------------------------------------------------------------------ measurements

    private long store(JsonObject record) {
        long id = nextId++;
        record.addProperty("server_id", id);
        record.addProperty("change", ++changeCount);
        measurements.put(id, record);
        return id;
    }

    private void remove(long id) {
        measurements.remove(id);
        deletions.put(id, ++changeCount);
    }

    private JsonObject record(Account a, long id) {
        JsonObject record = measurements.get(id);
        if (record == null) throw new Fail(UNKNOWN_RECORD, "Unknown measurement " + id);
        user(a, record.get("b_user_id").getAsLong());
        return record;
    }

    /** What changed for user_id since last_at: new or moved records and deleted ids. */
    private JsonObject changes(Account a, Map<String, String> p) {
        long userId = Long.parseLong(need(p, "user_id"));
        user(a, userId);
        long since = p.containsKey("last_at") ? Long.parseLong(p.get("last_at")) : 0;
        JsonArray last = new JsonArray();
        for (JsonObject m : measurementsOf(userId)) {
            if (m.get("change").getAsLong() > since) last.add(forApp(m));
        }
        JsonArray deleted = new JsonArray();
        deletions.forEach((id, change) -> {
            if (change > since) deleted.add(id);
        });
        JsonObject answer = obj("last_ary", last);
        answer.add("previous_ary", new JsonArray());
        answer.add("delete_ary", deleted);
        answer.addProperty("last_at", changeCount);
        answer.addProperty("previous_at", 0);
        answer.addProperty("previous_flag", 0);
        return answer;
    }

    private static final String[][] RECORD_FIELDS = {{"server_id", "serverId"}, {"b_user_id", "userId"},
            {"time_stamp", "timeStamp"}, {"time_zone", "timeZone"}, {"scale_type", "scaleType"}, {"person_type", "userType"},
            {"scale_name", "scaleName"}, {"internal_model", "internalModel"}, {"sinew", "skeletalMuscle"},
            {"body_shape", "bodyShapeType"}, {"fat_free_weight", "ffm"}, {"sec_resistance", "resistance500"},
            {"actual_resistance", "resistanceTrueValue"}, {"actual_sec_resistance", "resistance500TrueValue"},
            {"heart_rate", "heartRate"}, {"cardiac_index", "heartIndex"}};

    /** A stored record with the server's names and the names of the app's record fields. */
    private static JsonObject forApp(JsonObject record) {
        JsonObject out = record.deepCopy();
        out.remove("change");
        for (String[] f : RECORD_FIELDS) {
            if (record.has(f[0])) out.add(f[1], record.get(f[0]));
        }
        return out;
    }

    // ------------------------------------------------------------------ catalogue and app

    private static JsonObject model(String scaleName, String internalModel, int scaleType, String modelName) {
        JsonObject m = new JsonObject();
        m.addProperty("scale_name", scaleName);
        m.addProperty("internal_model", internalModel);
        m.addProperty("scale_type", scaleType);
        m.addProperty("hw_ble_version", 1);
        m.addProperty("hw_software_version", 1);
        m.addProperty("device_type", 1);
        m.addProperty("demo", "");
        m.addProperty("model", modelName);
        m.addProperty("ble_profile_version", 1);
        m.addProperty("method", 1);
        JsonObject brand = new JsonObject();
        for (String key : new String[]{"logo", "logo_ico", "company_name", "brand_name", "company_address",
                "company_contact", "company_description"}) {
            brand.addProperty(key, key.startsWith("logo") ? "" : scaleName);
        }
        m.add("brand_info", brand);
        for (String key : new String[]{"body_shape", "fat_free_weight", "weight", "bmi", "bodyfat", "subfat", "visfat",
                "water", "muscle", "bone", "sinew", "protein", "bmr", "bodyage"}) {
            m.addProperty(key, 1);
        }
        return m;
    }

    private JsonObject catalogue() {
        JsonArray list = new JsonArray();
        catalogue.values().forEach(list::add);
        JsonObject data = obj("device_lists_ary", list);
        data.addProperty("version", latestVersion);
        return data;
    }

    /** An older version than the latest gets the release to upgrade to and the catalogue. */
    private JsonObject revision(String version) {
        JsonObject answer = obj("debug_flag", 0);
        if (version != null && Long.parseLong(version) >= Long.parseLong(latestVersion)) return answer;
        answer.addProperty("message", latestRelease);
        answer.addProperty("download_url", "market://details?id=com.etekcity.health");
        answer.addProperty("message_flag", 0);
        answer.addProperty("show_flag", 1);
        answer.add("device_data", catalogue());
        return answer;
    }

    // ------------------------------------------------------------------ helpers

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new Fail(BAD_REQUEST, "Missing " + key);
        return value;
    }

    private static List<Long> ids(Map<String, String> p) {
        List<Long> ids = new ArrayList<>();
        for (String id : need(p, "ids").split(",")) ids.add(Long.parseLong(id.trim()));
        return ids;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    private static JsonObject toJson(Map<String, String> p) {
        JsonObject o = new JsonObject();
        p.forEach(o::addProperty);
        return o;
    }
}
