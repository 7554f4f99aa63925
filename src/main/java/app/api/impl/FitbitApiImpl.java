/*
 * Wraps each call in an Observable that does nothing until subscribed. On subscription it builds a
 * RequestParams, calls one FitbitClient method on the subscribing thread, emits that method's
 * single JsonObject and completes. The user calls receive the token type, token and user id from
 * the caller on every call. The instance itself holds only the client, so one FitbitApiImpl can
 * serve any number of users and requests.
 */
package app.api.impl;

import android.net.Uri;

import app.api.ApiPaths;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.text2.TextHelper;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Feedback requests use paths under CommonParams.baseUrl; the OAuth and user requests go to the
 * Fitbit Web API address (fitbitUrl).
 */
public class FitbitApiImpl implements ApiPaths {

    /**
     * The only state, set by the constructor and shared by every Observable this instance creates.
     */
    FitbitClient apiClient;

    public FitbitApiImpl(FitbitClient client) {
        this.apiClient = client;
    }

    /**
     * The Fitbit Web API address: one setting, the system property app.fitbit.url (the start and
     * the tests point it at the stand-in on 127.0.0.1); without it, the address the code names.
     */
    static String fitbitUrl(String path) {
        // The default address already ends in a slash, so paths are passed without a leading one
        // and a property value must end in a slash too; fitbitUrl("oauth2/token") yields the base
        // address followed directly by oauth2/token.
        return System.getProperty("app.fitbit.url", "https://api.fitbit.com/") + path;
    }


    public Observable<JsonObject> submitFeedback(final String email, final String content, final String fileUrl, final int feedbackType) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.add("content", content);
                params.add("email", email);
                // The int is sent as its decimal text, so 2 becomes "2".
                params.add("feedback_type", "" + feedbackType);
                // file_url is left out of the request, not sent empty, when TextHelper reports
                // fileUrl as blank.
                if (TextHelper.isNotBlank(fileUrl)) {
                    params.add("file_url", fileUrl);
                }
                // userFeedbackPath is the ApiPaths constant inherited through the implements
                // clause.
                subscriber.onNext(apiClient.post(userFeedbackPath, params));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> getFeedbacks(final String lastTimestamp) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // A blank timestamp leaves last_timestamp out, so the list request then goes out
                // with no parameters.
                if (TextHelper.isNotBlank(lastTimestamp)) {
                    params.add("last_timestamp", lastTimestamp);
                }
                subscriber.onNext(apiClient.get(feedbackListPath, params));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> refreshToken(final String refreshToken) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // These are the form fields of an OAuth 2.0 refresh_token grant, using the same
                // client id and redirect URI as exchangeCode.
                params.add("grant_type", "refresh_token");
                params.add("refresh_token", refreshToken);
                params.add("client_id", "YOUR_FITBIT_CLIENT_ID");
                params.add("redirect_uri", "scaleapp://fitbit");

                // The request goes through the client's dedicated refreshAccessToken call rather
                // than the generic post.
                subscriber.onNext(apiClient.refreshAccessToken(fitbitUrl("oauth2/token"), params));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> revokeToken(final String token) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.add("token", token);
                // Only the token itself is sent as a parameter.
                subscriber.onNext(apiClient.revokeFitbit(fitbitUrl("oauth2/revoke"), params));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> exchangeCode(final String code) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                String authUrl = fitbitUrl("oauth2/token") + "?client_id=YOUR_FITBIT_CLIENT_ID&grant_type=authorization_code&redirect_uri="
                        + Uri.encode("scaleapp://fitbit") + "&code=" + code + "&client_secret=YOUR_FITBIT_CLIENT_SECRET";
                subscriber.onNext(apiClient.fitbitGetAuthentication(authUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> getProfile(final RequestParams params, final String tokenType, final String userId, final String authtoken) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                // userId is concatenated into the path as given, so user 123 produces
                // 1/user/123/profile.json after the base address.
                String url = fitbitUrl("1/user/" + userId + "/profile.json");
                subscriber.onNext(apiClient.fitbitRequest(url, params, tokenType, authtoken));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> updateProfile(final RequestParams params, final String tokenType, final String userId, final String authtoken) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                String url = fitbitUrl("1/user/" + userId + "/profile.json");
                // The address is the same as in getProfile above; the two differ only in which
                // FitbitClient method sends the request.
                subscriber.onNext(apiClient.getProfile(url, params, tokenType, authtoken));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> logWeight(final String weightType, final String tokenType, final String userId, final String authtoken, final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                String url = fitbitUrl("1/user/" + userId + "/body/log/weight.json");
                // Only the exact string "fat" selects the fat log. Any other value, including
                // "Fat", logs weight, and a null weightType throws NullPointerException at
                // subscription.
                if (weightType.equals("fat")) {
                    url = fitbitUrl("1/user/" + userId + "/body/log/fat.json");
                }
                subscriber.onNext(apiClient.fitbitUploadValue(url, params, tokenType, authtoken));
                subscriber.onCompleted();
            }
        });
    }
}
