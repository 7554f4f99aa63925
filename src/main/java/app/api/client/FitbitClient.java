/*
 * Sends blocking OkHttp requests through one shared client and turns each answer into a Gson
 * object. The app-server calls (get, post, put) go through execute, which throws on a failed
 * status_code or an HTTP error without JSON; the Fitbit calls go through fitbit, which answers
 * null for those cases instead. The interceptor on the shared client reads CommonParams on every
 * request and adds the session key and language only when the request's host and port match
 * baseUrl. Each call blocks the calling thread until the whole answer has been read.
 */
package app.api.client;

import app.api.error.ApiException;
import app.api.error.NetworkException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's synchronous HTTP client: each call blocks and returns the answer's JSON object (null
 * when the answer has none). An answer whose status_code is not 20000 throws an ApiException with
 * the server's status_message; a failed connection throws a NetworkException. Requests to the
 * app's server carry the session key and the language. A Fitbit Web API call answers null when
 * Fitbit refuses it (an HTTP error).
 */
public class FitbitClient {

    /**
     * Compared as a string, so status_code passes whether the JSON holds it as "20000" or as the
     * number 20000.
     */
    private static final String SUCCESS = "20000";

    /**
     * Built by getInstance on first use; every caller then shares one client and one connection
     * pool.
     */
    private static FitbitClient instance;

    /**
     * Public so that NetworkParams can empty its connection pool after a network change.
     */
    public final OkHttpClient okHttpClient;

    private FitbitClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // baseUrl is parsed on every request, so a changed CommonParams.baseUrl takes
                    // effect without rebuilding the client.
                    HttpUrl server = HttpUrl.get(CommonParams.baseUrl);
                    // A request to any other host, or to the same host on another port (the Fitbit
                    // calls, for example), goes out unchanged, so the session key is only added
                    // for the app's server.
                    if (!request.url().host().equals(server.host()) || request.url().port() != server.port()) {
                        return chain.proceed(request);
                    }
                    HttpUrl.Builder url = request.url().newBuilder();
                    String sessionKey = CommonParams.getSessionKey();
                    // A session key already in the query is kept and not added twice; when signed
                    // out (no key) none is added.
                    if (sessionKey != null && request.url().queryParameter("terminal_user_session_key") == null) {
                        url.addQueryParameter("terminal_user_session_key", sessionKey);
                    }
                    // header() replaces any Accept-Language the caller set; before loadLanguage
                    // has run, the value sent is empty.
                    return chain.proceed(request.newBuilder().url(url.build())
                            .header("Accept-Language", CommonParams.language).build());
                })
                .build();
    }

    /**
     * synchronized so that two threads making the first call at the same time cannot build two
     * clients.
     */
    public static synchronized FitbitClient getInstance() {
        if (instance == null) {
            instance = new FitbitClient();
        }
        return instance;
    }

    /**
     * get puts the parameters in the query string; post and put send them as the form or multipart
     * body from RequestParams.build.
     */
    public JsonObject get(String url, RequestParams params) {
        return execute(new Request.Builder().url(params.toUrl(url)).get());
    }

    public JsonObject post(String url, RequestParams params) {
        return execute(new Request.Builder().url(url).post(params.build()));
    }

    public JsonObject put(String url, RequestParams params) {
        return execute(new Request.Builder().url(url).put(params.build()));
    }

    /**
     * Unlike post, these go through fitbit, which never looks at status_code and answers null on
     * an HTTP error.
     */
    public JsonObject refreshAccessToken(String url, RequestParams params) {
        return fitbit(new Request.Builder().url(url).post(params.build()));
    }

    public JsonObject revokeFitbit(String url, RequestParams params) {
        return fitbit(new Request.Builder().url(url).post(params.build()));
    }

    public JsonObject fitbitGetAuthentication(String url, RequestParams params) {
        return fitbit(new Request.Builder().url(url).post(params.build()));
    }

    /** A form POST to the Fitbit Web API with the access token of the given type (e.g. "Bearer"). */
    public JsonObject fitbitRequest(String url, RequestParams params, String accessToken, String tokenType) {
        // The header is the token type, a space, then the token, e.g. "Bearer abc123".
        return fitbit(new Request.Builder().url(url).post(params.build())
                .header("Authorization", tokenType + " " + accessToken));
    }

    /** A GET from the Fitbit Web API, the parameters in the query. */
    public JsonObject getProfile(String url, RequestParams params, String accessToken, String tokenType) {
        return fitbit(new Request.Builder().url(params.toUrl(url)).get()
                .header("Authorization", tokenType + " " + accessToken));
    }

    public JsonObject fitbitUploadValue(String url, RequestParams params, String accessToken, String tokenType) {
        return fitbitRequest(url, params, accessToken, tokenType);
    }

    private JsonObject fitbit(Request.Builder request) {
        // try-with-resources closes the response, so its connection goes back to the pool even
        // when parsing fails.
        try (Response response = okHttpClient.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            // A refused call (any non-2xx code) or an answer without a body gives null; only a
            // failed connection throws.
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            JsonElement json = new JsonParser().parse(body.string());
            // A body that parses to an array, a primitive or JsonNull also gives null.
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private JsonObject execute(Request.Builder request) {
        String body;
        int httpCode;
        // The body and the code are read inside the try so that the response is closed before any
        // parsing starts.
        try (Response response = okHttpClient.newCall(request.build()).execute()) {
            ResponseBody responseBody = response.body();
            body = responseBody == null ? "" : responseBody.string();
            httpCode = response.code();
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
        JsonElement json;
        try {
            json = new JsonParser().parse(body);
        } catch (RuntimeException e) {
            json = null;
        }
        // With no JSON object, a 404 throws NetworkException("HTTP 404"), while a 204 with an
        // empty body returns null.
        if (json == null || !json.isJsonObject()) {
            if (httpCode >= 400) {
                throw new NetworkException("HTTP " + httpCode, null);
            }
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        // An object without status_code is returned as it is, even when the HTTP code is an error;
        // {"status_code":"40001","status_message":"x"} throws ApiException(40001, "x").
        if (object.has("status_code") && !SUCCESS.equals(object.get("status_code").getAsString())) {
            String message = object.has("status_message") ? object.get("status_message").getAsString() : "";
            int code;
            try {
                // A status_code that is not a number, such as "E1", throws with code 0.
                code = object.get("status_code").getAsInt();
            } catch (NumberFormatException e) {
                code = 0;
            }
            throw new ApiException(code, message);
        }
        return object;
    }
}
